/*
 * Creates a WebView in code and loads the dataURL of screenData, logging the URL first. screenData
 * must be set before onCreateView, as MapScreen_Fragment does in onCreate.
 */
package com.daldario.ramble.goldcoast.UI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daldario.ramble.goldcoast.helpers.BT_debugger;
import com.daldario.ramble.goldcoast.helpers.BT_strings;

/**
 * Shows the page at its screen data's dataURL.
 */
public class WebFragment extends CR_fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String dataURL = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "dataURL", "");
        BT_debugger.showIt(fragmentName + ": loading " + dataURL);

        WebView webView = new WebView(getActivity());
        // JavaScript is switched on here; a WebView has it off by default.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open here, not in the browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(dataURL);
        return webView;
    }
}

/*
 * Shows an info screen with a header image scaled to the screen width, a version label and a
 * four-row list, and adds a menu action that tests QR scanning. The fragment is its own
 * ListAdapter: getView writes the row titles, and the click listener maps the same index constants
 * to screen item ids, then opens WebActivity with that screen's data. The "Test Scanner" menu item
 * (id 1) calls loadQRscanner. On an emulator it shows a text-input dialog tagged 99, whose OK
 * button comes back through onClick; on a device it starts a zxing scan, whose result arrives in
 * onActivityResult. Both paths end in doSomethingWithResult, which shows the code in a dialog.
 */
package com.daldario.ramble.goldcoast.UI;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldario.ramble.goldcoast.R;
import com.daldario.ramble.goldcoast.helpers.BT_debugger;
import com.daldario.ramble.goldcoast.helpers.BT_item;
import com.daldario.ramble.goldcoast.ramble2015_appDelegate;
import com.google.zxing.integration.android.IntentIntegrator;
import com.daldario.ramble.goldcoast.utils.IntentIntegratorSupportV4;
import com.google.zxing.integration.android.IntentResult;
import com.daldario.ramble.goldcoast.utils.LUtils;
import com.daldario.ramble.goldcoast.widget.CR_dialog;

/**
 * Acts both as the ListView's adapter and as the listener for the emulator scan dialog, so the row
 * contents and the typed scan code are both handled in this class.
 */
public class InfoFragment extends CR_fragment implements ListAdapter, DialogInterface.OnClickListener {

    private static final String TAG = "InfoFragment";
    /**
     * Row positions shared by getView (titles) and the click listener (item ids); both switches
     * and getCount must stay in step when a row is added or reordered.
     */
    private static final int INDEX_FAQ = 0;
    private static final int INDEX_ON_THE_DAY = 1;
    private static final int INDEX_RULES = 2;
    private static final int INDEX_CHAT = 3;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
    {
        View thisScreensView = inflater.inflate(R.layout.fragment_info, container, false);
        // Without this call onCreateOptionsMenu is not invoked, so the Test Scanner item would
        // never appear.
        setHasOptionsMenu(true);
        
        ImageView headerImage = thisScreensView.findViewById(R.id.headerImage);
        int imageWidth = LUtils.getDeviceSize(getActivity()).getWidth();
        // The height is a fixed fraction of the device width so the header keeps one shape on
        // every screen; for example, a width of 1080 gives 1080 × 0.468 ≈ 505.4, which the int
        // cast truncates to 505.
        int imageHeight = (int)(imageWidth * 0.46799307958477508650519031141869f);
        headerImage.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
        
        TextView versionLabel = thisScreensView.findViewById(R.id.versionLabel);
        String version = "2.0";
        versionLabel.setText("Version:" + version + " for Android 4.0+");

        ListView listView = thisScreensView.findViewById(R.id.listView);
        // The fragment itself supplies the rows, so the adapter methods below define the list.
        listView.setAdapter(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d(TAG, "itemClicked:" + i);
                
                // load the web screen for the selected row
                BT_item data = null;
                // Maps the clicked position to the id of the screen item to load; a position
                // outside the four constants leaves data null.
                switch (i) {
                    case INDEX_FAQ:
                        data = getScreenDataForItemId("33C04C812EE9DD61D4D4522");
                        break;
                    case INDEX_ON_THE_DAY:
                        data = getScreenDataForItemId("DF1BC8AE2737A80A70A45D3");
                        break;
                    case INDEX_RULES:
                        data = getScreenDataForItemId("E692B6E12560F518ECDEE41");
                        break;
                    case INDEX_CHAT:
                        data = getScreenDataForItemId("015EBE9C430F4CA08D563ED");
                        break;
                    default:
                        break;
                }
                // Opens WebActivity with the chosen row's screen data.
                loadScreenObject(WebActivity.class, data);
            }
        });
        return thisScreensView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each row; since that returns true,
        // every row is clickable.
        return false;
    }

    @Override
    public boolean isEnabled(int i) {
        return true;
    }

    /**
     * The rows never change, so no change is ever reported and observers are not kept.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getCount() {
        // A fixed count that matches the four INDEX constants.
        return 4;
    }

    @Override
    public Object getItem(int i) {
        // Rows have no backing objects; clicks are resolved by position alone, so getItem and
        // getItemId carry no data.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A new row is inflated on every call and the recycled view argument is ignored, which is
        // harmless with only four rows.
        LayoutInflater inflater = (LayoutInflater) ramble2015_appDelegate.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.cr_menu_advanced_row_titleonly, viewGroup, false);
        TextView tv = rowView.findViewById(R.id.titleView);
        switch (i) {
            case INDEX_FAQ:
                tv.setText("FAQ");
                break;
            case INDEX_ON_THE_DAY:
                tv.setText("On the Day");
                break;
            case INDEX_RULES:
                tv.setText("Rules");
                break;
            case INDEX_CHAT:
                tv.setText("Chat to us now");
                break;
            default:
                break;

        }
        return rowView;
    }

    @Override
    public int getItemViewType(int i) {
        // All rows use one title-only layout, so there is a single view type.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // The list always has four rows, so it is never empty.
        return false;
    }


    private void loadQRscanner () {
        // on an emulator, show a dialog so a scan can be simulated by typing a code

        if (CR_ramble.isEmulator()) {
            // Tag 99 is what onClick checks to recognise this dialog; the Cancel button has no
            // listener and simply closes it.
            CR_dialog theDialog = new CR_dialog(getActivity(), "", "Enter a code to simulate QR Scan:", 99);
            theDialog.setPositiveButton("OK", this);
            theDialog.setNegativeButton("CANCEL", null);
            theDialog.setAlertStyle(CR_dialog.AlertStyle.AlertViewStylePlainTextInput);
            theDialog.showMessage();
        } else {
            // The integrator is built from the fragment so that the scan result is delivered to
            // this fragment's onActivityResult.
            IntentIntegratorSupportV4 scanIntegrator = new IntentIntegratorSupportV4(this);
            scanIntegrator.initiateScan();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        BT_debugger.showIt(fragmentName + ": onActivityResult");
        Log.w("ZZ", fragmentName + ": onActivityResult ... requestCode=" + requestCode + " ... resultCode=" + resultCode);
        // Only successful results are parsed; a cancelled scan shows nothing.
        if (resultCode == Activity.RESULT_OK) {

            // parseActivityResult returns null when the request code is not the scanner's, and
            // that case falls through to the "no data" toast.
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (scanningResult != null) {
                //we have a result
                String scanContent = scanningResult.getContents();
                // Empty content is treated the same as receiving no scan at all.
                if (scanContent.length() > 0) {
                    //do something with the result
                    doSomethingWithResult(scanContent);
                } else {
                    showToast("No scan data received!", "short");
                }

            } else {
                // no scan data
                showToast("No scan data received!", "short");
            }
        }
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // check the tag

        if ( ((CR_dialog)dialog).tag == 99 ) { // simulating code
            // Only OK on the simulation dialog counts; the typed text then follows the same path
            // as a real scan.
            if (which == DialogInterface.BUTTON_POSITIVE) {

                // process fake scan data
                doSomethingWithResult(((CR_dialog)dialog).getText());
            }
        }
    }



    private void doSomethingWithResult (String result) {

        // show the scanned code
        CR_dialog theDialog = new CR_dialog(getActivity(), "Scan successful", "You successfully scanned code:\n" + result, 0);
        theDialog.showMessage();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Id 1 is the item added in onCreateOptionsMenu; the event is still passed on to super.
        if (item.getItemId() == 1) {
            loadQRscanner();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The item id 1 must match the check in onOptionsItemSelected.
        MenuItem item = menu.add(Menu.NONE, 1, Menu.NONE, "Test Scanner");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        super.onCreateOptionsMenu(menu, inflater);
    }

}

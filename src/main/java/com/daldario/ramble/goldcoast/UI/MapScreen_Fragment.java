package com.daldario.ramble.goldcoast.UI;

import android.os.Bundle;

/**
 * Shows the web map of the config item nicknamed "Map".
 */
public class MapScreen_Fragment extends WebFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenData = getScreenDataForItemNickname("Map");
    }
}

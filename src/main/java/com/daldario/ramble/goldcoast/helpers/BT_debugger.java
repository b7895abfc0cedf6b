/*
 * Writes debug messages to the Android log at info level under tag ZZ.
 */
package com.daldario.ramble.goldcoast.helpers;

import android.util.Log;

public class BT_debugger {

    public static void showIt(String message) {
        Log.i("ZZ", message);
    }
}

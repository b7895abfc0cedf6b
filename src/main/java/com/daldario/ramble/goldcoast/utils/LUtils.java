package com.daldario.ramble.goldcoast.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Display;

/**
 * Helpers for an activity's window and display.
 */
public class LUtils {

    private final Activity mActivity;

    private LUtils(Activity activity) {
        mActivity = activity;
    }

    public static LUtils getInstance(Activity activity) {
        return new LUtils(activity);
    }

    /**
     * Colours the status bar where the system has one to colour (Android 5.0+).
     */
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mActivity.getWindow().setStatusBarColor(color);
        }
    }

    public static Display getDeviceSize(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay();
    }
}

package com.daldario.ramble.goldcoast;

import android.app.Application;

/**
 * The application. It keeps itself for the static helpers, and holds the ramble's id and token that
 * every post to the race server carries.
 */
public class ramble2015_appDelegate extends Application {

    public static String rambleId = "goldcoast";
    public static String mToken = "";

    private static ramble2015_appDelegate theApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        theApplication = this;
    }

    public static ramble2015_appDelegate getApplication() {
        return theApplication;
    }
}

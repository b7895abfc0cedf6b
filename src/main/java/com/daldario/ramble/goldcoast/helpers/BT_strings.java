/*
 * Static helpers that read JSON properties with a fallback and read or write strings in the
 * application's default shared preferences.
 */
package com.daldario.ramble.goldcoast.helpers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.daldario.ramble.goldcoast.ramble2015_appDelegate;

import org.json.JSONObject;

public class BT_strings {

    /**
     * A property of a JSON object as a string; a null object or a missing key gives the default.
     */
    public static String getJsonPropertyValue(JSONObject jsonObject, String key, String defaultValue) {
        if (jsonObject == null || !jsonObject.has(key)) return defaultValue;
        return jsonObject.optString(key, defaultValue);
    }

    /**
     * Uses the Application kept by ramble2015_appDelegate, so it works only once that
     * application's onCreate has run.
     */
    private static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(ramble2015_appDelegate.getApplication());
    }

    public static String getPrefString(String key) {
        return getPrefString(key, "");
    }

    public static String getPrefString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public static void setPrefString(String key, String value) {
        // commit writes synchronously, so a value set here can be read back straight away.
        getPrefs().edit().putString(key, value).commit();
    }
}

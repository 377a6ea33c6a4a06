/*
 * Lazily created singleton over the private SharedPreferences file "setting", holding string
 * values only.
 */
package com.obvelia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings, as text; an absent key reads as "".
 */
public class SettingSaveValueUtils {
    private static SettingSaveValueUtils instance;
    private final SharedPreferences sp;

    private SettingSaveValueUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public static SettingSaveValueUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SettingSaveValueUtils(context);
        }
        return instance;
    }

    public String getKeyFromSetting(String key) {
        // A missing key and a stored empty string both return "", so callers cannot tell them
        // apart.
        return sp.getString(key, "");
    }

    public void setKeyToSetting(String key, String value) {
        // commit writes synchronously, so the value can be read straight after this call returns.
        sp.edit().putString(key, value).commit();
    }
}

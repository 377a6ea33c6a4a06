package com.umeng.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * STAND-IN for Umeng's online parameters (the service can't be had here). The parameters live
 * in a local store; updateOnlineConfig fills it from the JVM's "onlineconfig.<key>" system
 * properties, and a test may also write the "umeng_online_config" preferences itself.
 */
public class OnlineConfigAgent {
    private static final String PREFIX = "onlineconfig.";
    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE);
    }

    public void updateOnlineConfig(Context context) {
        SharedPreferences.Editor editor = store(context).edit();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(PREFIX)) {
                editor.putString(name.substring(PREFIX.length()), System.getProperty(name));
            }
        }
        editor.apply();
    }

    /**
     * The stored parameter, or "" when there is none.
     */
    public String getConfigParams(Context context, String key) {
        return store(context).getString(key, "");
    }
}

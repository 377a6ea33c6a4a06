package com.umeng.message;

import android.content.Context;

/**
 * STAND-IN for Umeng's push registrar (no push service here): the device never registers, so
 * its registration id is "", as a real unregistered device's is.
 */
public class UmengRegistrar {
    public static String getRegistrationId(Context context) {
        return "";
    }
}

package com.baidu.android.bba.common.util;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * STAND-IN for Baidu's device id library: a stable id derived from the device's ANDROID_ID,
 * 32 upper-case hex digits.
 */
public class DeviceId {
    public static String getDeviceID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] seed = ("device:" + androidId).getBytes(StandardCharsets.UTF_8);
        return UUID.nameUUIDFromBytes(seed).toString().replace("-", "").toUpperCase();
    }
}

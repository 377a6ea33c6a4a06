/*
 * Builds a new Firmware from device, network and app details on each getFirmware call. Only the
 * singleton is kept, and it holds the application context. Lookups that can throw or return null
 * go through safe, which turns both outcomes into "", so callers get empty strings instead of
 * exceptions for those fields. Build fields and the package name are copied as they are. device_id
 * is set last because it chooses between imei and android_id, which must already be filled.
 */
package com.obvelia.common.utils.phonebaseinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * Reads the device's current {@link Firmware}; what the system withholds (no permission, no SIM)
 * reads as "".
 */
public class PhoneBaseInfoUtils {
    private static PhoneBaseInfoUtils instance;
    private final Context context;

    private PhoneBaseInfoUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PhoneBaseInfoUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneBaseInfoUtils(context);
        }
        return instance;
    }

    /**
     * Lets lookups that throw checked exceptions, such as getPackageInfo's NameNotFoundException,
     * be passed to safe as lambdas.
     */
    private interface Reader {
        String read() throws Exception;
    }

    private static String safe(Reader reader) {
        try {
            String value = reader.read();
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    public Firmware getFirmware() {
        final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Firmware firmware = new Firmware();
        // Versions come from the installed package's versionName; if it is null or the package is
        // not found, the value is "".
        firmware.clientVersion = safe(() -> context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        firmware.imei = safe(telephony::getDeviceId);
        firmware.imsi = safe(telephony::getSubscriberId);
        firmware.fm = Build.DISPLAY;
        firmware.os = "Android " + Build.VERSION.RELEASE;
        firmware.model = Build.MODEL;
        firmware.operators = safe(telephony::getNetworkOperatorName);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A width of 0 is taken to mean there are no metrics; for example, 1080 by 1920 gives
        // "1080*1920".
        firmware.resolution = metrics.widthPixels > 0 ? metrics.widthPixels + "*" + metrics.heightPixels : "";
        firmware.netEnv = safe(() -> {
            // With no active network the value is "", otherwise the type name the platform
            // reports, such as "WIFI".
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return info == null ? "" : info.getTypeName();
        });
        firmware.pkg = context.getPackageName();
        firmware.mac = safe(() -> ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress());
        firmware.android_id = safe(() -> Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // An IMEI that is withheld or absent becomes "" through safe, which makes the code fall
        // back to the Android ID.
        firmware.device_id = TextUtils.isEmpty(firmware.imei) ? firmware.android_id : firmware.imei;
        firmware.brand = Build.BRAND;
        return firmware;
    }
}

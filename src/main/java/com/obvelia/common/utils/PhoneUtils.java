package com.obvelia.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Screen scaling from a 720-pixel-wide design, and the other apps on the device.
 */
public class PhoneUtils {
    private static PhoneUtils instance;
    private final Context context;

    private PhoneUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PhoneUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneUtils(context);
        }
        return instance;
    }

    /**
     * A size in pixels of the 720-wide design, in pixels of this screen.
     */
    public int get720WScale(int size) {
        // Uses the width in the current orientation. For example, size 100 becomes 150 on a
        // 1080-wide screen and 67 on a 480-wide one.
        return Math.round(size * context.getResources().getDisplayMetrics().widthPixels / 720f);
    }

    /**
     * A text size in pixels of the 720-wide design, in sp of this screen.
     */
    public int getScaleTextSize(int size) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, size 36 on a 1080-wide screen gives 54 px; with scaledDensity 3.0 that is
        // 18 sp.
        return Math.round(get720WScale(size) / metrics.scaledDensity);
    }

    public boolean isExistsAppByPkgName(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void startActionByPkName(String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // null when the package is missing or has no launcher activity; then nothing starts.
        if (intent != null) {
            // Required because the context is the application context, not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Hands the APK to the system installer.
     */
    public void installApp(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * "appName/versionName (Linux; Android release; model)".
     */
    public String getUsetrAgent(String appName) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Without a version name, the agent reads "appName/ (Linux; ...)".
            version = "";
        }
        return appName + "/" + version + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}

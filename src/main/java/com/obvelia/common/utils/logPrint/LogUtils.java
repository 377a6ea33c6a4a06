/*
 * Appends timestamped, multi-line entries to text files under the app's external "log" folder,
 * gated by one static switch. The switch is static and separate from the singleton, so
 * setLogSwitch can run before any instance exists, and printf reads it on every call. getInstance
 * lazily creates one instance that holds the application context. printf is synchronized, so calls
 * on that instance run one at a time and an entry is written whole.
 */
package com.obvelia.common.utils.logPrint;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log entries to named files in the app's external "log" folder while the switch is on.
 */
public class LogUtils {
    private static final String TAG = LogUtils.class.getSimpleName();
    private static boolean logSwitch;
    private static LogUtils instance;
    private final Context context;

    private LogUtils(Context context) {
        // Keeping the application context means an Activity passed to the first getInstance is not
        // held by the static instance.
        this.context = context.getApplicationContext();
    }

    public static LogUtils getInstance(Context context) {
        // There is no locking here, so the first caller's context wins and any later context is
        // ignored.
        if (instance == null) {
            instance = new LogUtils(context);
        }
        return instance;
    }

    public static void setLogSwitch(boolean on) {
        logSwitch = on;
    }

    public static boolean isLogSwitch() {
        return logSwitch;
    }

    /**
     * One entry in fileName: time, type, tag and method on a line, then each of lines.
     */
    public synchronized void printf(String fileName, String tag, String method, LogType type, String... lines) {
        if (!logSwitch) {
            return;
        }
        File dir = context.getExternalFilesDir("log");
        // Returns silently when external storage is unavailable (null) or the folder cannot be
        // made; nothing is kept for later.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return;
        }
        // Header is the time to milliseconds in US locale, then type, tag and method; for type
        // ERROR, tag Net and method post it ends " ERROR Net.post".
        StringBuilder entry = new StringBuilder(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()))
                .append(' ').append(type).append(' ').append(tag).append('.').append(method).append('\n');
        for (String line : lines) {
            // Each extra line is indented four spaces so it reads as part of the header above it.
            entry.append("    ").append(line).append('\n');
        }
        // Opens in append mode, in UTF-8, as fileName plus ".txt"; an IOException goes to logcat
        // instead of reaching the caller.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName + ".txt"), true), StandardCharsets.UTF_8)) {
            writer.write(entry.toString());
        } catch (IOException e) {
            Log.e(TAG, "printf " + fileName, e);
        }
    }
}

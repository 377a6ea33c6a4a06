package com.obvelia.common.model.download.downloadmanager;

import android.content.Context;
import android.os.Environment;

import com.obvelia.common.utils.NetUtils;

import java.io.File;

public class DownloadManagerOperator {
    /**
     * Keeps the first caller's application context. Later calls return this instance whatever
     * context they pass.
     */
    private static DownloadManagerOperator instance;
    private final Context context;

    /**
     * Told on the main thread how a download goes: onProgress gets 0 to 99 percent.
     */
    public interface DownloadListener {
        void onStart();

        void onProgress(int percent);

        void onSuccess(File file);

        void onFailure(String error);
    }

    private DownloadManagerOperator(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DownloadManagerOperator getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManagerOperator(context);
        }
        return instance;
    }

    /**
     * A download needs a network and writable external storage.
     */
    public boolean isCanDownload() {
        // Mounted means readable and writable. Free space is not checked.
        return NetUtils.getInstance(context).hasNetWork()
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

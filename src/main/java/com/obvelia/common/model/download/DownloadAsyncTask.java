/*
 * Downloads one file on a background thread and reports start, progress and the outcome to a
 * listener on the main thread. Bytes are written to a ".tmp" file and renamed to the save name
 * only after the whole body has arrived. On any failure the temp file is deleted and the exception
 * text is kept in error for onPostExecute.
 */
package com.obvelia.common.model.download;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.obvelia.common.model.download.downloadmanager.DownloadConfig;
import com.obvelia.common.model.download.downloadmanager.DownloadManagerOperator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the config's URL into a ".tmp" file beside the target and renames it when complete,
 * so a file under the save name is always whole.
 */
public class DownloadAsyncTask extends AsyncTask<DownloadConfig, Integer, File> {
    private static final String TAG = DownloadAsyncTask.class.getSimpleName();

    private final Activity activity;
    private final DownloadManagerOperator.DownloadListener listener;
    /**
     * Set only in doInBackground's catch, and read only when the result is null.
     */
    private String error;

    public DownloadAsyncTask(Activity activity, DownloadManagerOperator.DownloadListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected File doInBackground(DownloadConfig... configs) {
        // Only the first config is used; any further configs are ignored.
        DownloadConfig config = configs[0];
        File target = new File(config.getSavePath(), config.getSaveName());
        File temp = new File(config.getSavePath(), config.getSaveName() + ".tmp");
        HttpURLConnection connection = null;
        try {
            // The result of mkdirs is ignored; if the folder cannot be made, opening the temp file
            // fails and the download reports failure.
            target.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(config.getUrl()).openConnection();
            // Any code other than 200 counts as failure, including 206 or 404.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // This is -1 when the server sends no length; percent then stays 0 throughout.
            long total = connection.getContentLengthLong();
            long done = 0;
            int lastPercent = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Capped at 99 so that completion is signalled only through onSuccess. For
                    // example, with a total of 1000 bytes, 500 bytes gives 50, and 1000 bytes
                    // gives 99.
                    int percent = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                    // Progress is published only when the percentage changes, so there are at most
                    // 99 updates however small the buffer reads are.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        publishProgress(percent);
                    }
                }
            }
            // Runs after try-with-resources has closed the output stream, so every byte is in the
            // temp file before it is renamed.
            if (!temp.renameTo(target)) {
                throw new IOException("rename " + temp);
            }
            return target;
        } catch (Exception e) {
            Log.e(TAG, "download " + config.getUrl(), e);
            error = String.valueOf(e);
            temp.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        // If the activity is finishing, neither onSuccess nor onFailure is called.
        if (activity.isFinishing()) {
            return;
        }
        if (file != null) {
            listener.onSuccess(file);
        } else {
            listener.onFailure(error);
        }
    }
}

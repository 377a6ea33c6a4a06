/*
 * Application base that, once onCreate has run, keeps itself and one cross-process key/value
 * operator in statics for the rest of the app. Subclasses supply the URIs through
 * getProcessDataConfig and the database through getConnectionSource.
 */
package com.obvelia.common.application;

import android.app.Application;
import android.widget.Toast;

import com.j256.ormlite.support.ConnectionSource;
import com.obvelia.common.model.processData.ProcessDataOperator;
import com.obvelia.common.model.processData.ProcessDataSPOperator;
import com.obvelia.common.model.processData.entities.ProcessDataConfig;

/**
 * Application base that shares its key/values with every process through the app's content
 * provider, at the sp URI of {@link #getProcessDataConfig()}.
 */
public abstract class CommonWithProcessDataApp extends Application {

    private static CommonWithProcessDataApp instance;
    private static ProcessDataOperator processDataSPOperator;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until onCreate has run, both static getters return null and showToast has no context.
        instance = this;
        processDataSPOperator = new ProcessDataSPOperator(this, getProcessDataConfig().getSpUri());
    }

    public static CommonWithProcessDataApp getInstance() {
        return instance;
    }

    public static ProcessDataOperator getProcessDataSPOperator() {
        return processDataSPOperator;
    }

    public static void showToast(String text) {
        // Uses the application context, so it needs no activity, but like any Toast it must be
        // shown from a thread with a Looper, such as the main thread.
        Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
    }

    public abstract ProcessDataConfig getProcessDataConfig();

    public abstract ConnectionSource getConnectionSource();
}

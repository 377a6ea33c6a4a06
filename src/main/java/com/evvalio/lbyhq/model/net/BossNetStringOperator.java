/*
 * Subclasses the library's string operator as a lazily created singleton. Each request call builds
 * a BossStringRequest that returns the caller's map as its form parameters, and queues it with
 * addToRequest under TAG. It also caches a User-Agent string, built once from the application
 * object, which BossStringRequest reads for every request's headers.
 */
package com.evvalio.lbyhq.model.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.evvalio.lbyhq.BossApplication;
import com.obvelia.common.model.net.NetResponseCallback;
import com.obvelia.common.model.net.NetStringOperator;
import com.obvelia.common.utils.PhoneUtils;

import java.util.Map;

public class BossNetStringOperator extends NetStringOperator {

    /**
     * Built from the base class name, so requests queued here share the base operator's tag.
     */
    private static final String TAG = NetStringOperator.class.getSimpleName();
    private static BossNetStringOperator instance = null;
    /**
     * Passed to every request. A null value, or any value other than "GBK" or "UTF-8", makes
     * BossStringRequest fall back to Volley's default decoding.
     */
    private String charsetName;

    public static BossNetStringOperator getInstance(Context context) {
        if (instance == null) {
            instance = new BossNetStringOperator(context);
        }

        return instance;
    }
    /**
     * 构造方法
     */
    private BossNetStringOperator(Context context) {
        super(context);
    }

    @Override
    public void request(int method, String url, final Map<String, String> params, NetResponseCallback<String> callback) {
        // The anonymous subclass captures the caller's map, so Volley encodes exactly those
        // entries as the body. A null map means no body parameters.
        BossStringRequest request = new BossStringRequest(charsetName, method, url, this.getSuccessListener(callback), this.getErrorListener(callback)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        this.addToRequest(request, TAG);
    }
    private static String userAgent = null;

    /**
     * Built from the application object rather than a caller's context, then kept for the rest of
     * the process. Every later call returns the same string.
     */
    public static String getUserAgent() {
        if (userAgent == null) {
            userAgent = PhoneUtils.getInstance(BossApplication.getBossApplication()).getUsetrAgent("BossLocker");
        }
        return userAgent;
    }

}

package com.obvelia.common.model.net;

/**
 * Sends a request with parameters P and answers the callback with a result R.
 */
public interface NetOperator<P, R> {
    /**
     * method is passed through as is; NetStringOperator hands it to Volley as a Request.Method
     * value.
     */
    void request(int method, String url, P params, NetResponseCallback<R> callback);
}

/*
 * Sends form-parameter requests through one Volley queue per instance. It turns Volley's success
 * and error listeners into calls on a NetResponseCallback. Errors become a short message: the HTTP
 * status when the server replied, otherwise the error's text.
 */
package com.obvelia.common.model.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * Form requests answered as text, on one Volley queue; replies reach the callback on the main
 * thread.
 */
public class NetStringOperator implements NetOperator<Map<String, String>, String> {
    private static final String TAG = NetStringOperator.class.getSimpleName();

    private final RequestQueue requestQueue;

    public NetStringOperator(Context context) {
        // Uses the application context so the queue does not hold on to an activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    @Override
    public void request(int method, String url, final Map<String, String> params, NetResponseCallback<String> callback) {
        StringRequest request = new StringRequest(method, url, getSuccessListener(callback), getErrorListener(callback)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as the URL-encoded request body, so they take effect only on
                // methods that have a body, such as POST.
                return params;
            }
        };
        // Every request from this class gets the same tag, so cancelling by that tag cancels all
        // of them together.
        addToRequest(request, TAG);
    }

    public Response.Listener<String> getSuccessListener(final NetResponseCallback<String> callback) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
            }
        };
    }

    public Response.ErrorListener getErrorListener(final NetResponseCallback<String> callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A server reply of 500 gives "HTTP 500"; a timeout, which has no response, gives
                // the error's string form.
                callback.onFailure(error.networkResponse != null
                        ? "HTTP " + error.networkResponse.statusCode : String.valueOf(error));
            }
        };
    }

    public void addToRequest(Request<?> request, Object tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }
}

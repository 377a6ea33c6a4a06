/*
 * Sends HTTP requests for the app through a lazily created singleton, turning a URL suffix and
 * callback-supplied JSON parameters into a Volley string request. request and switchRequest check
 * connectivity, normalise the URL and map a RequestType to an HTTP method plus an encryption flag.
 * requestByVolley asks the callback for its parameters, wraps them under one "params" key (DES,
 * Base64 and URL-encoded when encrypted), and sends them through the BossNetStringOperator
 * singleton. handleSuccessResult decrypts the reply if needed, reads its "result" code, and picks
 * onSuccess or onFailure. For some codes it also lets ResponseResultUtils show a toast or
 * broadcast a relogin, and it logs the elapsed time.
 */
package com.evvalio.lbyhq.model.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.evvalio.lbyhq.R;
import com.obvelia.common.model.net.NetOperator;
import com.obvelia.common.model.net.NetResponseCallback;
import com.obvelia.common.utils.DESCoder;
import com.obvelia.common.utils.Encodes;
import com.obvelia.common.utils.GsonUtils;
import com.obvelia.common.utils.NetUtils;
import com.obvelia.common.utils.logPrint.LogType;
import com.obvelia.common.utils.logPrint.LogUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BossNetOperator {
    private static final String TAG = BossNetOperator.class.getSimpleName();
    /**
     * Shared by every caller; only the first getInstance call creates it.
     */
    private static BossNetOperator instance = null;

    /**
     * Used for the no-network message, connectivity checks, file logging and result handling. It
     * is the context from whichever call created the singleton.
     */
    private Context context;
    private NetOperator<Map<String, String>, String> netStringOperator;

    /**
     * The context argument is used only on the first call. Later calls get the existing instance
     * and their context is ignored.
     */
    public static BossNetOperator getInstance(Context context) {
        if (instance == null) {
            instance = new BossNetOperator(context);
        }
        return instance;
    }

    private BossNetOperator(Context context) {
        this.context = context;
        netStringOperator = BossNetStringOperator.getInstance(context);
    }

    private BossNetOperator() {
    }

    /**
     * Each plain type has an _ENCRYPTION twin with the same HTTP method. The twin encrypts the
     * "params" value and decrypts the response before it is parsed.
     */
    public enum RequestType {
        POST,
        GET,
        DELETE,
        POST_ENCRYPTION,
        GET_ENCRYPTION,
        DELETE_ENCRYPTION,
    }

    /**
     * 请求
     */
    public void request(RequestType requestType, String url, HttpResponseCallback responseCallback) {
        switchRequest(true, requestType, url, responseCallback);
    }

    /**
     * Without network, the only effect is onFailure with the localized no-network string. That is
     * the only branch that tolerates a null callback, since requestByVolley calls onCreate on it
     * directly.
     */
    public void switchRequest(boolean isVolley, RequestType requestType, final String url, HttpResponseCallback responseCallback) {
        if (!NetUtils.getInstance(context).hasNetWork()) {
            if (null != responseCallback) {
                responseCallback.onFailure(context.getString(R.string.client_no_net_info));
            }
        } else {
            // The URL is normalised before the method is chosen, so every RequestType sends to the
            // same expanded address.
            final String requestUrl = initUrl(url);
            if (RequestType.GET.equals(requestType)) {
                if (isVolley)
                    requestByVolley(Request.Method.GET, requestUrl, false, responseCallback);
            } else if (RequestType.POST.equals(requestType)) {
                if (isVolley)
                    requestByVolley(Request.Method.POST, requestUrl, false, responseCallback);
            } else if (RequestType.DELETE.equals(requestType)) {
                if (isVolley)
                    requestByVolley(Request.Method.DELETE, requestUrl, false, responseCallback);
            } else if (RequestType.GET_ENCRYPTION.equals(requestType)) {
                if (isVolley)
                    requestByVolley(Request.Method.GET, requestUrl, true, responseCallback);
            } else if (RequestType.POST_ENCRYPTION.equals(requestType)) {
                if (isVolley)
                    requestByVolley(Request.Method.POST, requestUrl, true, responseCallback);
            } else if (RequestType.DELETE_ENCRYPTION.equals(requestType)) {
                if (isVolley)
                    requestByVolley(Request.Method.DELETE, requestUrl, true, responseCallback);
            }
        }
    }

    private void requestByVolley(int method, final String url, final boolean isEncryption, final HttpResponseCallback responseCallback) {
        // onCreate runs synchronously here, before the request is queued. If it returns null,
        // InitRequestParams passes a null map and no form parameters are sent.
        final JSONObject params = responseCallback.onCreate();
        // Taken before queuing, so the logged time includes queue wait as well as network time.
        final long startRequestTime = System.currentTimeMillis();
        netStringOperator.request(method, url, InitRequestParams(params, isEncryption), new NetResponseCallback<String>() {
            @Override
            public void onSuccess(String responseResult) {
                handleSuccessResult(startRequestTime, url, params, responseResult, isEncryption, responseCallback);
            }

            @Override
            public void onFailure(String errorMsg) {
                // The callback gets the transport message with an "error: " prefix, never a result
                // code.
                responseCallback.onFailure("error: " + errorMsg);
                Log.e(TAG, "url: " + url + "\r\nparams: " + params + "\r\nerror: " + errorMsg + "\r\n耗时: " + (System.currentTimeMillis() - startRequestTime) + "毫秒");
                if (LogUtils.isLogSwitch()) {
                    LogUtils.getInstance(context).printf("log_file_lock", TAG, "request", LogType.ERROR, "url: " + url, "params: " + params, "error: " + errorMsg, "耗时: " + (System.currentTimeMillis() - startRequestTime) + "毫秒");
                }
            }
        });
    }

    /**
     * Null or empty body goes to onFailure. A body whose trimmed text is "0" goes straight to
     * onSuccess and returns, skipping decryption and the final log. Anything else is decrypted
     * when encrypted, checked as JSON and routed by its "result" field. A body without "result"
     * gives "" from getResult and takes the default branch. HandleResult then does nothing, and
     * the whole body goes to onFailure.
     */
    private void handleSuccessResult(long startRequstTime, String url, JSONObject params, String responseResult, boolean isEncryption, HttpResponseCallback responseCallback) {
        // Stamped on entry, so the logged duration excludes the time spent in the callbacks below.
        long endRequstTime = System.currentTimeMillis();
        if (responseResult == null || responseResult.equals("")) {
            responseCallback.onFailure("返回值为空 is : " + responseResult);
        } else if (responseResult.trim().equals("0")) {
            responseCallback.onSuccess(responseResult);
            return;
        } else {
            if (isEncryption) {
                try {
                    // The decoder catches its own errors and returns "" on failure. The JSON check
                    // below then decides what the caller receives.
                    responseResult = DESCederBase64URLDecoder(responseResult);
                } catch (Exception e) {
                    Log.e(TAG, "handleSuccessResult", e);
                }
            }
            if (GsonUtils.isGoodJson(responseResult)) {
                String result = getResult(responseResult);
                switch (result) {
                    // Only "000" counts as success, and the callback receives the (decrypted) JSON
                    // text, not just the code.
                    case "000":
                        responseCallback.onSuccess(responseResult);
                        break;
                    case "100":
                        responseCallback.onFailure(result);
                        break;
                    // Here the callback runs before HandleResult, which is the reverse of the
                    // 402/501/502 group.
                    case "114":
                        responseCallback.onFailure(result);
                        ResponseResultUtils.HandleResult(context, result);
                        break;
                    case "506":
                    case "507":
                    case "510":
                    case "511":
                    case "602":
                        responseCallback.onFailure(result);
                        break;
                    // HandleResult runs first, so for 402 its toast is shown before the caller's
                    // failure handling.
                    case "402":
                    case "501":
                    case "502":
                        ResponseResultUtils.HandleResult(context, result);
                        responseCallback.onFailure(result);
                        break;
                    // Unlike the cases above, the caller gets the full response body rather than
                    // the code.
                    default:
                        ResponseResultUtils.HandleResult(context, result);
                        responseCallback.onFailure(responseResult);
                        break;
                }
            } else {
                responseCallback.onFailure("JSON 格式错误");
            }
        }
        // Logs the decrypted text when encryption is on, so the plain reply appears in the log.
        Log.e(TAG, "url: " + url + "\r\nparams: " + params + "\r\nresponseResult: " + responseResult + "\r\n耗时: " + (endRequstTime - startRequstTime) + "毫秒");
        if (LogUtils.isLogSwitch()) {
            LogUtils.getInstance(context).printf("log_file_lock", TAG, "request", LogType.INFO, "url: " + url, "params: " + params, "responseResult: " + responseResult, "耗时: " + (endRequstTime - startRequstTime) + "毫秒");
        }
    }

    /**
     * Trims the text, DES-encrypts its bytes in the platform default charset, Base64-encodes them
     * and URL-encodes the result as UTF-8. Any exception yields "".
     */
    private String DESCederBase64URLEncoder(String text) {
        String result = "";
        try {
            String encode = Encodes.encodeBase64(DESCoder.encrypt(text.trim().getBytes()));
            result = URLEncoder.encode(encode, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reverses the encoder step by step: URL-decode, Base64-decode, DES-decrypt, then build a
     * string in the platform default charset. Any exception yields "".
     */
    private String DESCederBase64URLDecoder(String text) {
        String result = "";
        try {
            result = new String(DESCoder.decrypt(Encodes.decodeBase64(URLDecoder.decode(text, "UTF-8"))));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * 追加请求URL
     *
     * @param urlSuffix 尾部追加的内容
     */
    private String initUrl(String urlSuffix) {
        if (urlSuffix.endsWith("cpataskvisitor?") || urlSuffix.endsWith("cpataskdown?")) {
        } else {
            if (!urlSuffix.startsWith("http") && !urlSuffix.endsWith(".json")) {
                urlSuffix = "http://server.example/boss-locker" + urlSuffix + ".json";
            }
            if (!urlSuffix.startsWith("http")) {
                urlSuffix = "http://server.example/boss-locker" + urlSuffix;
            }
            if (!urlSuffix.endsWith(".json") && !urlSuffix.endsWith(".json?")) {
                urlSuffix = urlSuffix + ".json";
            }
        }
        return urlSuffix;
    }

    /**
     * 添加请求参数
     */
    private Map<String, String> InitRequestParams(JSONObject jsonParams, boolean isEncryption) {
        Map<String, String> temp = null;
        if (jsonParams == null) {
            temp = null;
        } else {
            temp = new HashMap<String, String>();
            if (isEncryption) {
                temp.put("params", DESCederBase64URLEncoder(jsonParams.toString()));
            } else {
                temp.put("params", jsonParams.toString());
            }
        }
        return temp;
    }

    /**
     * Returns "" when the text is not valid JSON or has no "result" entry, because both exceptions
     * are swallowed.
     */
    public static String getResult(String responseResult) {
        String result = "";
        try {
            JSONObject j = new JSONObject(responseResult);
            result = j.getString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * onCreate is called first to supply parameters. onSuccess receives either the raw "0" body or
     * the JSON of a "000" reply. onFailure receives a result code, a fixed message or the full
     * body, depending on the branch taken above.
     */
    public interface HttpResponseCallback {
        /**
         * @param responseResult json字符串
         */
        void onSuccess(String responseResult);

        /**
         * @param msg 错误信息
         */
        void onFailure(String msg);

        /**
         * May return null to send the request with no parameters.
         */
        JSONObject onCreate();
    }
}

/*
 * Extends Volley's StringRequest to control two things: the request headers and how the response
 * bytes are decoded. getHeaders replaces Volley's headers with a map holding at most a User-Agent.
 * parseNetworkResponse decodes the body explicitly as GBK or UTF-8 when charsetName names one of
 * them, and otherwise defers to StringRequest. In each branch the response headers are written to
 * the log file as JSON when logging is on.
 */
package com.evvalio.lbyhq.model.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.evvalio.lbyhq.BossApplication;
import com.obvelia.common.utils.GsonUtils;
import com.obvelia.common.utils.logPrint.LogType;
import com.obvelia.common.utils.logPrint.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class BossStringRequest extends StringRequest {

    /**
     * Compared case-sensitively, so "utf-8" or "gbk" falls through to the default branch.
     */
    private String charsetName;
    public BossStringRequest(String charsetName, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.charsetName = charsetName;
    }

    /**
     * 添加Agent
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map replaces any headers the superclass would send. When no User-Agent is
        // available, the request goes out with no custom headers at all.
        Map<String, String> headerMap = new HashMap<>();
        if (null != BossNetStringOperator.getUserAgent())
            headerMap.put("User-Agent", BossNetStringOperator.getUserAgent());
        return headerMap;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> volleyResponse;
        String responseParsed = null;
        // The isEmpty check comes first so a null charsetName never reaches equals and throws.
        if (!TextUtils.isEmpty(charsetName) && charsetName.equals("GBK"))      //byte[] 按GBK编码转成 string
        {
            try {
                //解析响应头
                Map<String, String> responseHeader = response.headers;//解析响应基本信息
                if (LogUtils.isLogSwitch()){
                    LogUtils.getInstance(BossApplication.getBossApplication()).printf("log_file_login", "volley-gbk", "requestHeader", LogType.INFO, "响应头：" + GsonUtils.toJson(responseHeader));
                }

                //获取响应的GBK格式数据
                responseParsed = new String(response.data, "GBK");

                // Cache headers are parsed so Volley's cache entry follows the server's headers,
                // as the default parser would.
                volleyResponse = Response.success(responseParsed, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                volleyResponse = Response.error(new ParseError(e));
            } catch (Exception e) {
                // Any other failure, including one in the logging above, becomes a ParseError.
                // Volley delivers that to the error listener instead of the success listener.
                volleyResponse = Response.error(new ParseError(e));
            }
        } else if (!TextUtils.isEmpty(charsetName) && charsetName.equals("UTF-8")) {
            try {
                //解析响应头
                Map<String, String> responseHeader = response.headers;//解析响应基本信息
                if (LogUtils.isLogSwitch()){
                    LogUtils.getInstance(BossApplication.getBossApplication()).printf("log_file_login", "volley-gbk", "requestHeader", LogType.INFO, "响应头：" + GsonUtils.toJson(responseHeader));
                }

                //获取响应的UTF格式数据
                responseParsed = new String(response.data, "UTF-8");
                volleyResponse = Response.success(responseParsed, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                volleyResponse = Response.error(new ParseError(e));
            } catch (Exception e) {
                volleyResponse = Response.error(new ParseError(e));
            }
        } else {
            // Logging errors are swallowed here so the superclass parse below still runs.
            try {
                //解析响应头
                Map<String, String> responseHeader = response.headers;//解析响应基本信息
                if (LogUtils.isLogSwitch()){
                    LogUtils.getInstance(BossApplication.getBossApplication()).printf("log_file_login", "volley", "requestHeader", LogType.INFO, "响应头：" + GsonUtils.toJson(responseHeader));
                }
            } catch (Exception e) {
            }
            // Leaves charset detection to StringRequest, which reads it from the response headers.
            volleyResponse = super.parseNetworkResponse(response);
        }

        return volleyResponse;
    }
}

package com.evvalio.lbyhq.model.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.evvalio.lbyhq.AppRun;
import com.evvalio.lbyhq.BossApplication;
import com.evvalio.lbyhq.utils.ParamsUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BossNetOperatorTest extends AppRun {

    /**
     * Sends params to path through the app's operator; the answer is "ok: reply" or "fail: msg",
     * each further failure call appended.
     */
    private static String call(String path, final JSONObject params) throws Exception {
        final String[] answer = new String[1];
        BossApplication.getBossNetOperator().request(BossNetOperator.RequestType.POST_ENCRYPTION, path,
                new BossNetOperator.HttpResponseCallback() {
                    @Override
                    public void onSuccess(String responseResult) {
                        answer[0] = "ok: " + responseResult;
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Appending keeps a record when onFailure fires more than once, e.g.
                        // "fail: a, fail: b".
                        answer[0] = (answer[0] == null ? "" : answer[0] + ", ") + "fail: " + msg;
                    }

                    @Override
                    public JSONObject onCreate() {
                        // The operator gets the params through onCreate rather than as an
                        // argument.
                        return params;
                    }
                });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    private static String lastBroadcast() {
        // Reads the first broadcast, which is the relevant one only while a test sends a single
        // broadcast.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction();
    }

    @Test
    public void registrationAndWrongTokenThroughTheStandIn() throws Exception {
        startBackend();
        // Paths are given without ".json", and fixed replies match on the ".json" suffix, so the
        // operator adds it.
        String answer = call("/account/tpad/handy_register", ParamsUtils.getInstance(RuntimeEnvironment.getApplication()).pramsHandyRegister());
        // substring(4) strips "ok: ".
        JSONObject user = new JSONObject(answer.substring(4)).getJSONObject("user");
        assertTrue(answer, answer.startsWith("ok: ") && !user.getString("token").isEmpty());

        JSONObject params = new JSONObject().put("uid", user.getString("id")).put("token", "wrong");
        // A wrong token gives result 110: the whole reply as the failure, a token toast and a
        // relogin broadcast.
        assertEquals("fail: {\"result\":\"110\"}", call("/duiba/login_url", params));
        assertEquals("token失效", ShadowToast.getTextOfLatestToast());
        assertEquals("com.evvalio.unlock.boss.action.relogin", lastBroadcast());

        // A commit sent without a token gets a reply containing code 107.
        assertTrue(call("/task/commit", new JSONObject().put("uid", user.getString("id"))).contains("\"107\""));
    }

    @Test
    public void resultCodeBranches() throws Exception {
        // Codes 100, 402 and 114 fail with the bare code and 301 with the whole reply; 100 shows
        // no toast, while 402 and 301 each show their own.
        startFixedReplies(true, "/a.json", "{\"result\":\"100\"}", "/b.json", "{\"result\":\"402\"}", "/c.json", "{\"result\":\"301\",\"x\":1}",
                "/d.json", "{\"result\":\"114\"}");
        assertEquals("fail: 100", call("/a", new JSONObject()));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals("fail: 402", call("/b", new JSONObject()));
        assertEquals("下手太慢了，明天再来吧~", ShadowToast.getTextOfLatestToast());
        assertEquals("fail: {\"result\":\"301\",\"x\":1}", call("/c", new JSONObject()));
        assertEquals("这个邀请码不存在哦，看看是不是填错了呢~", ShadowToast.getTextOfLatestToast());
        assertEquals("fail: 114", call("/d", new JSONObject()));
    }

    @Test
    public void unreadableAndEmptyReplies() throws Exception {
        // encrypt is false, so these bodies reach the operator exactly as written.
        startFixedReplies(false, "/text.json", "not json", "/empty.json", "", "/zero.json", "0");
        assertEquals("fail: JSON 格式错误", call("/text", new JSONObject()));
        // An empty body gives the fixed empty-reply message, with nothing after the colon.
        assertEquals("fail: 返回值为空 is : ", call("/empty", new JSONObject()));
        // A bare "0" is passed through as success.
        assertEquals("ok: 0", call("/zero", new JSONObject()));
    }

    @Test
    public void noNetwork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network the request fails with the app's no-network string, without
        // reaching any server.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("fail: " + context.getString(com.evvalio.lbyhq.R.string.client_no_net_info), call("/a", new JSONObject()));
    }
}

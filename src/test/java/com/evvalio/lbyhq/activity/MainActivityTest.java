package com.evvalio.lbyhq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvalio.lbyhq.AppRun;
import com.evvalio.lbyhq.R;
import com.evvalio.lbyhq.logic.DuiBaLogic;
import com.evvalio.lbyhq.logic.UserLogic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends AppRun {

    private static Activity start() {
        // Clears the dialog record so that waitForBonus and the null-dialog check only see dialogs
        // from this start.
        ShadowDialog.reset();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Dialog waitForBonus() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BonusDialog);
        return ShadowDialog.getLatestDialog();
    }

    private static Intent waitForMall(Activity main) throws InterruptedException {
        final Intent[] mall = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda stores it in the
        // array on the same call that finds it.
        waitFor(() -> (mall[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(CreditActivity.class.getName(), mall[0].getComponent().getClassName());
        // Going to the mall must also finish MainActivity.
        assertTrue(main.isFinishing());
        return mall[0];
    }

    private static String master() {
        return UserLogic.getInstance(RuntimeEnvironment.getApplication()).getUserFromLocal().getMaster();
    }

    @Test
    public void newUserTakesTheBonusThenGoesStraightToTheMall() throws Exception {
        startBackend();
        Activity main = start();
        Dialog bonus = waitForBonus();
        assertEquals("送你一个3.00元红包", ((TextView) bonus.findViewById(R.id.tv_center)).getText().toString());
        bonus.findViewById(R.id.commit).performClick();
        String url = waitForMall(main).getStringExtra("url");
        // The uid in the URL must be the registered user's id; on failure, the message shows the
        // URL.
        assertTrue(url, url.startsWith("http://mall.example/autoLogin/autologin?uid=" + UserLogic.getInstance(main).getUserId()));
        assertFalse(bonus.isShowing());
        // master is read from the locally stored user, so this checks that the commit reply was
        // saved.
        assertEquals("4712119", master());

        // A second start with the user already registered goes straight to the mall, and no dialog
        // is shown.
        Activity second = start();
        waitForMall(second);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backOnTheBonusDoesTheSame() throws Exception {
        startBackend();
        Activity main = start();
        waitForBonus().cancel();
        waitForMall(main);
        assertEquals("4712119", master());
    }

    @Test
    public void failedCommitGoesOnAndEmptyUrlOpensNothing() throws Exception {
        // Registration succeeds, commit answers 301 and login_url comes back with no url field.
        startFixedReplies(true, "handy_register.json", "{\"result\":\"000\",\"user\":{\"id\":\"u1\",\"loginName\":\"9\",\"token\":\"t\"}}",
                "commit.json", "{\"result\":\"301\"}", "login_url.json", "{\"result\":\"000\"}");
        Activity main = start();
        Dialog bonus = waitForBonus();
        bonus.findViewById(R.id.commit).performClick();
        // The empty URL shows only in logcat, so the test waits for MainActivity's log line.
        waitFor(() -> ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.msg.equals("url >>>> 空")));
        assertFalse(bonus.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        // A failed commit stores no master.
        assertNull(master());
    }

    @Test
    public void mallPageAsksForLoginAndShare() throws Exception {
        // A plain Activity launches the page; openPage starts CreditActivity, which is then built
        // from that started intent.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        new DuiBaLogic().openPage(main, "http://mall.example/page", "666");
        CreditActivity credit = Robolectric.buildActivity(CreditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("http://mall.example/page", shadowOf(credit.webView).getLastLoadedUrl());
        assertEquals(0xffe64303, ((ColorDrawable) credit.titleView.getBackground()).getColor());
        assertEquals(0xffffffff, credit.titleView.getCurrentTextColor());

        // The bridge registered under "duiba_app" is the object the page calls.
        final CreditActivity.CreditsBridge bridge = (CreditActivity.CreditsBridge) shadowOf(credit.webView).getJavascriptInterface("duiba_app");
        // The call runs on its own thread and is joined, as bridge calls come from outside the
        // main thread; the dialog it posts appears only once waitFor idles the looper.
        Thread page = new Thread(bridge::login);
        page.start();
        page.join();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("跳转登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        page = new Thread(() -> bridge.share("http://s", "http://t", "标题", "副标题"));
        page.start();
        page.join();
        // Waits on the title because the login dialog stays the latest until share's dialog is
        // posted.
        waitFor(() -> "分享信息".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        // The first list item carries the title passed to share.
        assertEquals("标题：标题", share.getListView().getAdapter().getItem(0));
    }
}

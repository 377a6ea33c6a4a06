/*
 * Tests the update offer that MainActivity shows when the stored online config allows it, and the
 * UpdateLogic rules behind it. setOnlineConfig writes the config to the "umeng_online_config"
 * preferences under "show_update_dialog" before the activity or canShowDialog reads it. The first
 * test clicks through the download, then the install intent, then dismissal, after which the bonus
 * dialog follows. The second test checks which config strings allow the dialog, and that a click
 * launches an installed target app instead.
 */
package com.evvalio.lbyhq.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.widget.Button;

import com.evvalio.lbyhq.AppRun;
import com.evvalio.lbyhq.Constants;
import com.evvalio.lbyhq.R;
import com.evvalio.lbyhq.activity.BonusDialog;
import com.evvalio.lbyhq.activity.MainActivity;
import com.evvalio.lbyhq.activity.UpdateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public class UpdateLogicTest extends AppRun {

    private static void setOnlineConfig(String value) {
        // commit writes synchronously, so the value is in place before the next read.
        RuntimeEnvironment.getApplication().getSharedPreferences("umeng_online_config", 0).edit()
                .putString("show_update_dialog", value).commit();
    }

    @Test
    public void updateOfferDownloadsThenInstalls() throws Exception {
        startBackend();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File apk = new File(Constants.FILE_BOSSLOCK_DOWNLOAD, "老板锁屏.apk");
        // Deleted first, so the download starts from nothing and the length check measures this
        // run's file.
        apk.delete();
        setOnlineConfig("{\"xiaomi\":{\"SHOW_DIALOG\":true}}");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The update dialog is shown during setup, so it is the latest dialog without any waiting.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof UpdateDialog);
        final Button commit = update.findViewById(R.id.commit);
        assertEquals("立即升级", commit.getText().toString());

        commit.performClick();
        // Just after the click, the button shows download progress as a percentage.
        assertTrue(commit.getText().toString().endsWith("%"));
        waitFor(() -> commit.getText().toString().equals("立即安装"));
        // The finished file must be 256 × 1024 = 262144 bytes.
        assertEquals(256 * 1024, apk.length());

        commit.performClick();
        // The second click, now under the install label, starts a VIEW intent on the downloaded
        // file.
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());

        update.cancel();
        // Dismissing the update offer lets startup go on to the bonus dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BonusDialog);
    }

    @Test
    public void showRuleAndInstalledApp() throws Exception {
        UpdateLogic logic = new UpdateLogic();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        setOnlineConfig("{\"xiaomi\":{\"SHOW_DIALOG\":true}}");
        assertTrue(logic.canShowDialog(activity));
        // A "huawei" entry alone does not enable the dialog, while a "xiaomi" one does.
        setOnlineConfig("{\"huawei\":{\"SHOW_DIALOG\":true}}");
        assertFalse(logic.canShowDialog(activity));
        // A plain string that is not JSON also keeps the dialog off.
        setOnlineConfig("SHOW_DIALOG");
        assertFalse(logic.canShowDialog(activity));

        ComponentName boss = new ComponentName("com.evvalio.unlock.boss", "com.evvalio.unlock.boss.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(boss);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(boss, launcher);
        // With the target app installed with a launcher entry, handelClick returns false and
        // starts that app's main activity.
        assertFalse(logic.handelClick(activity, null));
        assertEquals(boss, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}

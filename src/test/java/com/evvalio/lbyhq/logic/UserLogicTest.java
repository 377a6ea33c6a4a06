package com.evvalio.lbyhq.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvalio.lbyhq.AppRun;
import com.evvalio.lbyhq.BossApplication;
import com.evvalio.lbyhq.model.ormlite.BossLockerOrmLiteHelper;
import com.evvalio.lbyhq.obj.User;
import com.evvalio.lbyhq.utils.ParamsUtils;
import com.obvelia.common.model.processData.ProcessDataOperator;
import com.obvelia.common.model.processData.ProcessDataSPOperator;
import com.obvelia.common.utils.SettingSaveValueUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class UserLogicTest extends AppRun {
    /**
     * Robolectric's Application for the current test; each test gets a new one.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static String register() throws Exception {
        final String[] answer = new String[1];
        UserLogic.getInstance(BossApplication.getBossApplication()).handyRegister(new UserLogic.Callback() {
            @Override
            public void onSuccess(User user) {
                answer[0] = user.getLoginName();
            }

            @Override
            public void onFailure(String error) {
                answer[0] = "failure: " + error;
            }
        });
        // Callbacks may be posted to the main looper, which waitFor idles.
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void processValuesGoThroughTheProvider() {
        // Values are written through the application's operator and read back through a second
        // operator on the provider URI, so each type must survive the trip through the provider.
        BossApplication.getProcessDataSPOperator().putValue("s", "text");
        BossApplication.getProcessDataSPOperator().putValue("b", true);
        BossApplication.getProcessDataSPOperator().putValue("i", 7);
        BossApplication.getProcessDataSPOperator().putValue("l", 1L << 40);
        ProcessDataOperator other = new ProcessDataSPOperator(app, "content://com.evvalio.lbyhq.ProcessDataContentProvider/sp/");
        assertEquals("text", other.getValueByKey("s", "none"));
        assertTrue(other.getValueByKey("b", false));
        assertEquals(7, other.getValueByKey("i", 0));
        assertEquals(1L << 40, other.getValueByKey("l", 0L));
        // A missing key returns the default given, for each type.
        assertEquals("none", other.getValueByKey("x", "none"));
        assertTrue(other.getValueByKey("x", true));
        assertEquals(-1, other.getValueByKey("x", -1));
        assertEquals(-1L, other.getValueByKey("x", -1L));
    }

    @Test
    public void logSwitchReadAtStart() throws Exception {
        // LogUtils writes "log_file_lock" entries to log_file_lock.txt in the external log folder.
        File log = new File(app.getExternalFilesDir("log"), "log_file_lock.txt");
        BossApplication.getProcessDataSPOperator().putValue("sp_key_local_log_switch", true);
        // onCreate runs again so the application reads the switch just stored; storing it alone
        // would not take effect.
        app.onCreate();
        startBackend();
        register();
        // While the switch is on, the registration request path appears in the log.
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("handy_register.json"));

        BossApplication.getProcessDataSPOperator().putValue("sp_key_local_log_switch", false);
        app.onCreate();
        // Length before the second registration; if it is unchanged, nothing was logged with the
        // switch off.
        long size = log.length();
        register();
        assertEquals(size, log.length());
    }

    @Test
    public void userSurvivesRestartUntilCleared() throws Exception {
        startBackend();
        String loginName = register();
        // Closing the helper and dropping the singletons acts as a restart, so the user must be
        // loaded from the database and not from memory.
        BossLockerOrmLiteHelper.getInstance(app).close();
        resetSingletons();

        UserLogic userLogic = UserLogic.getInstance(app);
        assertTrue(userLogic.isHandyRegister());
        User user = userLogic.getUserFromLocal();
        assertEquals(loginName, user.getLoginName());
        assertNotNull(user.getToken());

        userLogic.clearAllUserData();
        assertFalse(userLogic.isHandyRegister());
        assertNull(userLogic.getUserFromLocal());
        // clearAllUserData clears the registration flag and removes the row from the user table.
        assertNull(userLogic.queryByColumn("loginName", loginName));
    }

    @Test
    public void repliesWithoutUserDataAreAnswered() throws Exception {
        // Registration answers success without a user object, so it is reported as a failure
        // carrying the raw reply, while commit with data succeeds.
        startFixedReplies(true, "/handy_register.json", "{\"result\":\"000\"}",
                "/commit.json", "{\"result\":\"000\",\"data\":{\"master\":\"4712119\"}}");
        assertEquals("failure: {\"result\":\"000\"}", register());

        final String[] answer = new String[1];
        UserLogic.getInstance(app).commitInviteCode(new UserLogic.Callback() {
            @Override
            public void onSuccess(User user) {
                answer[0] = "ok";
            }

            @Override
            public void onFailure(String error) {
                answer[0] = error;
            }
        });
        waitFor(() -> answer[0] != null);
        assertEquals("ok", answer[0]);
    }

    @Test
    public void upgradeAddsMissingColumns() {
        // Builds a version-5 database with only id and loginName, so opening the helper must
        // upgrade it.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("db_common"), null);
        old.execSQL("CREATE TABLE `user` (`id` VARCHAR, `loginName` VARCHAR, PRIMARY KEY (`id`))");
        old.setVersion(5);
        old.close();

        // Column 1 of table_info is the column name; the upgrade must add token, mobile, master
        // and timestamp after the original two, in that order.
        Cursor cursor = BossLockerOrmLiteHelper.getInstance(app).getWritableDatabase().rawQuery("PRAGMA table_info(`user`)", null);
        StringBuilder columns = new StringBuilder();
        while (cursor.moveToNext()) {
            columns.append(cursor.getString(1)).append(' ');
        }
        cursor.close();
        assertEquals("id loginName token mobile master timestamp ", columns.toString());
    }

    @Test
    public void firmwareBlockAndDeviceId() throws Exception {
        // pramsNormal's firmware block carries the package, the client version and a bossDeviceId.
        JSONObject firmware = ParamsUtils.getInstance(app).pramsNormal().getJSONObject("firmware");
        assertEquals("com.evvalio.lbyhq", firmware.getString("pkg"));
        assertEquals("1.0", firmware.getString("clientVersion"));
        String deviceId = firmware.getString("bossDeviceId");
        // The device id is saved in settings the first time it is used.
        assertEquals(deviceId, SettingSaveValueUtils.getInstance(app).getKeyFromSetting("bossDeviceId"));
        // The saved id takes priority: overwriting the setting changes the id in the next params.
        SettingSaveValueUtils.getInstance(app).setKeyToSetting("bossDeviceId", "kept");
        assertEquals("kept", ParamsUtils.getInstance(app).pramsNormal().getJSONObject("firmware").getString("bossDeviceId"));
    }

    @Test
    public void unsupportedDeviceIsRefused() throws Exception {
        // An empty version name makes register refuse the device and show a toast.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "";
        assertEquals("failure: 刷量用户", register());
        assertEquals("该手机暂不支持，请联系官方QQ群", ShadowToast.getTextOfLatestToast());
    }
}

package com.evvalio.lbyhq;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvalio.lbyhq.logic.UserLogic;
import com.evvalio.lbyhq.model.net.BossNetOperator;
import com.evvalio.lbyhq.model.net.BossNetStringOperator;
import com.evvalio.lbyhq.model.net.ResponseResultUtils;
import com.evvalio.lbyhq.model.ormlite.BossLockerOrmLiteHelper;
import com.evvalio.lbyhq.utils.ParamsUtils;
import com.evvalio.stub.BackendStandIn;
import com.obvelia.common.model.download.downloadmanager.DownloadManagerOperator;
import com.obvelia.common.utils.NetUtils;
import com.obvelia.common.utils.PhoneUtils;
import com.obvelia.common.utils.SettingSaveValueUtils;
import com.obvelia.common.utils.logPrint.LogUtils;
import com.obvelia.common.utils.phonebaseinfo.PhoneBaseInfoUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

/**
 * Runs the app against the backend stand-in: the JVM's HTTP proxy points the app's fixed
 * addresses at it. Robolectric makes a new Application per test but keeps static fields, so
 * {@link #stop()} drops the app's singletons.
 */
public class AppRun {
    private static final Class<?>[] SINGLETONS = {UserLogic.class, ParamsUtils.class, BossNetOperator.class,
            BossNetStringOperator.class, BossLockerOrmLiteHelper.class, ResponseResultUtils.class,
            SettingSaveValueUtils.class, PhoneUtils.class, PhoneBaseInfoUtils.class, NetUtils.class,
            LogUtils.class, DownloadManagerOperator.class};

    private static BackendStandIn backend;

    public static BackendStandIn startBackend() throws Exception {
        backend = new BackendStandIn(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        return backend;
    }

    public static void stop() throws Exception {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        for (Class<?> clazz : SINGLETONS) {
            for (Field field : clazz.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    field.set(null, type == boolean.class ? false : type == long.class ? 0L : null);
                }
            }
        }
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }
}

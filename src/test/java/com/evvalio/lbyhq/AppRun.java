/*
 * Base for Robolectric tests that run the real app against a local HTTP server. startBackend and
 * startFixedReplies each start a server on a local port and set http.proxyHost and http.proxyPort
 * to it, so the last server started receives the traffic. The servers live in static fields. The
 * @After hook stops whichever server is running, clears the proxy properties and then resets the
 * singletons, leaving the next test a clean start. waitFor is how tests let background replies and
 * main-thread callbacks finish.
 */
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
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Runs the app against the backend stand-in, or against a server of fixed replies: the JVM's
 * HTTP proxy points the app's fixed addresses at it. Robolectric makes a new Application per
 * test but keeps static fields, so {@link #resetSingletons()} drops the app's singletons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    /**
     * Each listed class has its static non-final fields wiped after every test, so an app
     * singleton missing from this list would keep the previous test's Application.
     */
    private static final Class<?>[] SINGLETONS = {UserLogic.class, ParamsUtils.class, BossNetOperator.class,
            BossNetStringOperator.class, BossLockerOrmLiteHelper.class, ResponseResultUtils.class,
            SettingSaveValueUtils.class, PhoneUtils.class, PhoneBaseInfoUtils.class, NetUtils.class,
            LogUtils.class, DownloadManagerOperator.class};

    private static BackendStandIn backend;
    private static HttpServer fixedReplies;

    public static BackendStandIn startBackend() throws Exception {
        backend = new BackendStandIn(0);
        proxyTo(backend.getPort());
        return backend;
    }

    /**
     * Answers a request whose path ends in pathsAndReplies[2i] with pathsAndReplies[2i + 1],
     * encrypted as the backend does when encrypt is true.
     */
    public static void startFixedReplies(final boolean encrypt, final String... pathsAndReplies) throws Exception {
        // Port 0 lets the system choose a free port, which is read back for the proxy.
        fixedReplies = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixedReplies.createContext("/", exchange -> {
            String reply = "";
            // The loop never stops early, so the last matching pair wins. With no match the reply
            // stays empty: with pairs ("a.json","1"), a request for /x/b.json gets "".
            for (int i = 0; i < pathsAndReplies.length; i += 2) {
                if (exchange.getRequestURI().getPath().endsWith(pathsAndReplies[i])) {
                    reply = pathsAndReplies[i + 1];
                }
            }
            try {
                if (encrypt) {
                    reply = BackendStandIn.encrypt(reply);
                }
            } catch (Exception e) {
                // The handler may only throw IOException, so a failure to encrypt is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // With HttpServer, length -1 means there is no body; 0 would mean a chunked body of
            // unknown length.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        fixedReplies.start();
        proxyTo(fixedReplies.getAddress().getPort());
    }

    private static void proxyTo(int port) {
        // Only the http.* properties are set, so this redirects plain HTTP from clients that
        // honour the JVM's proxy settings.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @After
    public void stop() throws Exception {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
        if (fixedReplies != null) {
            fixedReplies.stop(0);
            fixedReplies = null;
        }
        // Cleared so that a later test without a server does not send requests to a closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // After this, the next test's getInstance calls build new objects bound to its own
        // Application.
        resetSingletons();
    }

    public static void resetSingletons() throws IllegalAccessException {
        for (Class<?> clazz : SINGLETONS) {
            for (Field field : clazz.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Final fields such as TAG constants are left alone. Other static fields must be
                // references, booleans or longs, because any other primitive type cannot take null
                // and set would throw.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                    // Needed because singleton fields are private.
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
        // Sleeps 20 ms between checks so that server threads and network threads can run; each
        // pass idles the main looper so posted callbacks are carried out.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        // Reached only after ten seconds without the condition holding.
        throw new AssertionError("timed out");
    }
}

package com.evvalio.stub;

import com.obvelia.common.utils.DESCoder;
import com.obvelia.common.utils.Encodes;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN for the app's backend (http://server.example/boss-locker/...) and its APK host, which
 * can't be had here. It listens on 127.0.0.1; the JVM's http.proxyHost/http.proxyPort point the
 * app's fixed addresses at it. Requests carry the form field "params": JSON, DES-encrypted,
 * Base64- and URL-encoded; replies are encrypted and encoded the same way. Users live in memory;
 * the inviter 4712119 exists from the start.
 */
public class BackendStandIn {
    public static final String APK_PATH = "/huodong/BossLocker/bosslocker-youhuiquan-release.apk";
    private static final int APK_SIZE = 256 * 1024;

    private final HttpServer server;
    private final Map<String, JSONObject> usersById = new ConcurrentHashMap<>();
    private final AtomicInteger nextLoginName = new AtomicInteger(4712119);

    public BackendStandIn(int port) throws IOException {
        newUser();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject newUser() {
        JSONObject user = new JSONObject();
        try {
            user.put("id", UUID.randomUUID().toString().replace("-", ""));
            user.put("loginName", String.valueOf(nextLoginName.getAndIncrement()));
            user.put("token", UUID.randomUUID().toString().replace("-", ""));
            usersById.put(user.getString("id"), user);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return user;
    }

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.equals(APK_PATH)) {
            // The download is 256 KiB of generated bytes, (byte)(i * 31), so it starts with a zero
            // byte and is no ZIP archive. A real APK is always a ZIP archive that starts with the
            // "PK" signature, so anything that opens or installs this file will reject it.
            byte[] apk = new byte[APK_SIZE];
            for (int i = 0; i < apk.length; i++) {
                apk[i] = (byte) (i * 31);
            }
            send(exchange, "application/vnd.android.package-archive", apk);
            return;
        }
        JSONObject reply = new JSONObject();
        try {
            JSONObject params = readParams(exchange);
            if (params == null) {
                reply.put("result", "302");
            } else {
                reply.put("result", answer(path, params, reply));
            }
        } catch (NotFound e) {
            exchange.sendResponseHeaders(404, -1);
            return;
        } catch (Exception e) {
            reply = new JSONObject().put("result", "302");
        }
        send(exchange, "text/plain; charset=UTF-8", encrypt(reply.toString()).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A reply body as the app reads it: DES-encrypted, Base64- and URL-encoded.
     */
    public static String encrypt(String reply) throws Exception {
        return URLEncoder.encode(Encodes.encodeBase64(DESCoder.encrypt(reply.getBytes(StandardCharsets.UTF_8))), "UTF-8");
    }

    /**
     * Fills reply for path and returns its result code.
     */
    private String answer(String path, JSONObject params, JSONObject reply) throws Exception {
        if (path.equals("/boss-locker/account/tpad/handy_register.json")) {
            if (params.optJSONObject("firmware") == null) {
                return "302";
            }
            reply.put("user", newUser());
            return "000";
        }
        if (!path.equals("/boss-locker/task/commit.json") && !path.equals("/boss-locker/duiba/login_url.json")) {
            throw new NotFound();
        }
        String token = params.optString("token");
        if (token.isEmpty()) {
            return "107";
        }
        JSONObject user = usersById.get(params.optString("uid"));
        if (user == null || !token.equals(user.getString("token"))) {
            return "110";
        }
        if (path.equals("/boss-locker/duiba/login_url.json")) {
            reply.put("login_url", "http://mall.example/autoLogin/autologin?uid=" + user.getString("id")
                    + "&appid=" + URLEncoder.encode(params.optString("appid"), "UTF-8")
                    + "&redirect=" + URLEncoder.encode(params.optString("redirect"), "UTF-8"));
            return "000";
        }
        String master = params.getJSONObject("data").getString("master");
        boolean known = false;
        for (JSONObject other : usersById.values()) {
            known |= other != user && master.equals(other.getString("loginName"));
        }
        if (!known) {
            return "301";
        }
        user.put("master", master);
        reply.put("data", new JSONObject().put("master", master));
        reply.put("gain", 300);
        return "000";
    }

    /**
     * The decrypted "params" form field, or null when it is missing or unreadable.
     */
    private static JSONObject readParams(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        for (String pair : body.toString("UTF-8").split("&")) {
            if (pair.startsWith("params=")) {
                try {
                    String encoded = URLDecoder.decode(URLDecoder.decode(pair.substring(7), "UTF-8"), "UTF-8");
                    return new JSONObject(new String(DESCoder.decrypt(Encodes.decodeBase64(encoded)), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static class NotFound extends Exception {
    }
}

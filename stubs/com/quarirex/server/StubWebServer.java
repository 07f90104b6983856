// Stand-in for the game's web host: answers ad_config.php and notifications_seasons.php from the data files in stubs/server/.
package com.quarirex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves HTTPS on 127.0.0.1 with the key in server/tls.p12, a certificate for the game's two hosts that runs and tests
 * trust (-Djavax.net.ssl.trustStore=stubs/server/tls.p12). They map the hosts to 127.0.0.1 with
 * -Djdk.net.hosts.file=stubs/hosts. The data files are read on each request, relative to the working directory
 * (the project root).
 */
public final class StubWebServer {
    public static final int PORT = 443;
    static final File KEY_STORE = new File("stubs/server/tls.p12");
    static final char[] KEY_STORE_PASSWORD = "stubweb".toCharArray();
    static final File AD_CONFIG = new File("stubs/server/ad_config.json");
    static final File NOTIFICATIONS = new File("stubs/server/notifications.json");

    private final HttpServer server;

    private StubWebServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1:port (PORT for the game's URLs). */
    public static StubWebServer start(int port) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", StubWebServer::handle);
        server.start();
        return new StubWebServer(server);
    }

    /** TLS with the hosts' key from KEY_STORE. */
    public static SSLContext tls() throws IOException {
        try (FileInputStream in = new FileInputStream(KEY_STORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEY_STORE_PASSWORD);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, KEY_STORE_PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot use " + KEY_STORE, e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("StubWebServer listening on 127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.endsWith("/ad_config.php")) {
                send(exchange, 200, adConfig().toString());
            } else if (path.endsWith("/notifications_seasons.php")) {
                String lastDialogId = query.get("lastDialogId");
                if (lastDialogId == null || !lastDialogId.matches("-?\\d+")) {
                    send(exchange, 400, "{}");
                } else {
                    send(exchange, 200, notificationAbove(Integer.parseInt(lastDialogId)).toString());
                }
            } else {
                send(exchange, 404, "{}");
            }
        } catch (Exception e) {
            send(exchange, 500, "{}");
        }
    }

    /** The ratios, as the data file gives them. */
    static JSONObject adConfig() throws Exception {
        return new JSONObject(read(AD_CONFIG));
    }

    /** The notification with the lowest dialogId above lastDialogId, or an empty object when there is none. */
    static JSONObject notificationAbove(int lastDialogId) throws Exception {
        JSONArray all = new JSONArray(read(NOTIFICATIONS));
        JSONObject found = null;
        for (int n = 0; n < all.length(); n++) {
            JSONObject notification = all.getJSONObject(n);
            int dialogId = notification.getInt("dialogId");
            if (dialogId > lastDialogId && (found == null || dialogId < found.getInt("dialogId"))) {
                found = notification;
            }
        }
        return found != null ? found : new JSONObject();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

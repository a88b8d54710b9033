// Stand-in for the game's launch/log server and the ad network's servers: one HTTP server on 127.0.0.1
// that every http URL reaches through the JVM's proxy settings, so no request leaves this machine.
// Adverts come from stubs/adverts.json, creative files from stubs/creatives.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {

    /** Every request received: its URL, a space, then its body. */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    private static final AtomicLong userIds = new AtomicLong(10000);
    private static HttpServer server;

    /** Starts the server once and points the JVM's http proxy at it. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.add(exchange.getRequestURI() + " " + body);
        int status = 200;
        String reply = "";
        File creative = new File("stubs/creatives", new File(path).getName());
        try {
            if (path.equals("/launchandroid")) {
                reply = "";
            } else if (path.equals("/logandroid")) {
                reply = new JSONObject(body).getString("Name");
            } else if (path.equals("/ad")) {
                String slotId = query(exchange, "slotId");
                JSONObject inventory = new JSONObject(new String(Files.readAllBytes(new File("stubs/adverts.json").toPath()), StandardCharsets.UTF_8));
                reply = inventory.has(slotId) ? inventory.getJSONObject(slotId).toString()
                        : new JSONObject().put("code", 40004).put("message", "no advert for slot " + slotId).toString();
            } else if (path.equals("/user")) {
                reply = "{\"code\":1,\"data\":{\"userID\":" + userIds.incrementAndGet() + "}}";
            } else if (path.endsWith("_log")) {
                reply = "{\"code\":1}";
            } else if (path.startsWith("/creatives/") && creative.isFile()) {
                send(exchange, 200, Files.readAllBytes(creative.toPath()));
                return;
            } else {
                status = 404;
                reply = "no such page";
            }
        } catch (JSONException e) {
            status = 400;
            reply = e.toString();
        }
        send(exchange, status, reply.getBytes(StandardCharsets.UTF_8));
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int status, byte[] reply) throws IOException {
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }
}

// Stand-in for the game's launch/log server and the ad network's servers: one HTTP and one HTTPS server
// on 127.0.0.1 that every http and https URL reaches through the JVM's proxy settings, so no request
// leaves this machine. HTTPS comes through a CONNECT tunnel and uses the certificate that the build
// makes in target/stub-tls.p12, which the JVM is told to trust.
// Adverts come from stubs/adverts.json, creative files from stubs/creatives.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {

    /** Every request received: its URL, a space, then its body. */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    private static final AtomicLong userIds = new AtomicLong(10000);
    private static HttpServer server;

    /** Starts the servers once and points the JVM's http and https proxies at them. */
    public static synchronized void start() throws IOException, GeneralSecurityException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

            char[] password = "stub-tls".toCharArray();
            KeyStore store = KeyStore.getInstance(new File("target/stub-tls.p12"), password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
            keys.init(store, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
            tls.createContext("/", StubServer::handle);
            tls.setExecutor(Executors.newCachedThreadPool());
            tls.start();
            ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            new Thread(() -> {
                while (true) {
                    try {
                        Socket client = proxy.accept();
                        new Thread(() -> tunnel(client, tls.getAddress().getPort())).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }).start();
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
            System.setProperty("javax.net.ssl.trustStore", "target/stub-tls.p12");
            System.setProperty("javax.net.ssl.trustStorePassword", "stub-tls");
        }
    }

    /** Answers a CONNECT request, then relays the connection's bytes to the HTTPS server. */
    private static void tunnel(Socket client, int port) {
        try (client; Socket target = new Socket("127.0.0.1", port)) {
            InputStream in = client.getInputStream();
            int last = 0;
            // The CONNECT header is only skipped up to its blank line, and the host it names is
            // never read, so every tunnel leads to the local HTTPS server, where a real proxy
            // would connect to that host.
            while (last != 0x0d0a0d0a) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                last = last << 8 | b;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            new Thread(() -> {
                try {
                    in.transferTo(target.getOutputStream());
                } catch (IOException ignored) {
                }
            }).start();
            target.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String url = exchange instanceof HttpsExchange ? "https://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI() : exchange.getRequestURI().toString();
        received.add(url + " " + body);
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

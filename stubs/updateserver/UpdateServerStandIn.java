// Stand-in for the maker's store update server (stubUpdateCheck), which can't be had here: a small HTTP server on the
// loopback address that compares the asking app's version code with the latest versions it was started with.
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class UpdateServerStandIn implements HttpHandler, Closeable {
    public static final String PATH = "/stub/stubUpdateCheck.as";
    /** Latest version code per package. */
    public final Map<String, Integer> latestVersions;
    public final HttpServer server;
    /** The query of the last request, as the server's access log would keep it. */
    public volatile Map<String, String> lastQuery;

    public UpdateServerStandIn(Map<String, Integer> latestVersions) throws IOException {
        this.latestVersions = latestVersions;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this);
        server.start();
    }

    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + PATH;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        lastQuery = query;
        String appId = query.getOrDefault("appId", "");
        Integer latest = latestVersions.get(appId);
        int asked;
        try {
            asked = Integer.parseInt(query.getOrDefault("versionCode", ""));
        } catch (NumberFormatException e) {
            asked = -1;
        }
        // 0: unknown app, 1: the asking version is the latest, 2: a newer version exists.
        String code = latest == null ? "0" : asked < latest ? "2" : "1";
        String message = latest == null ? "application not found" : asked < latest ? "update available" : "no update";
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><appId>" + appId + "</appId><resultCode>" + code
                + "</resultCode><resultMsg>" + message + "</resultMsg>"
                + (latest == null ? "" : "<versionCode>" + latest + "</versionCode>") + "</result>";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}

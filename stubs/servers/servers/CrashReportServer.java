// Local stand-in for the VO player's crash report service (POST /crashreport/api), on 127.0.0.1.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps each signed, gzip-encoded report it is sent; unsigned or empty posts are refused. */
public class CrashReportServer {
    /** package name and payload of each accepted report */
    public final List<Object[]> reports = new CopyOnWriteArrayList<>();

    public HttpServer http;

    public static CrashReportServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        CrashReportServer crashes = new CrashReportServer();
        crashes.register(server);
        crashes.http = server;
        server.start();
        return crashes;
    }

    public void register(HttpServer server) {
        server.createContext("/crashreport/api", this::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String credentials = null;
        if (auth != null && auth.startsWith("Basic ")) {
            try {
                credentials = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                credentials = null;
            }
        }
        int status;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
        } else if (credentials == null || credentials.indexOf(':') <= 0
                || !"gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding")) || body.length == 0) {
            status = 401;
        } else {
            reports.add(new Object[] {credentials.substring(0, credentials.indexOf(':')), body});
            status = 200;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }
}

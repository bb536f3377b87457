// Local stand-in for the VO player's device fragmentation services (market info, experience evaluation, codec service), on 127.0.0.1.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Checks each request's Payload-Hash (SHA-256 of path, payload and their lengths), keeps the
 * device reports it is sent and answers codec exceptions from its table, signing the answer.
 */
public class FragmentationServer {
    /** market info and experience payloads, by request path */
    public final Map<String, String> reports = new ConcurrentHashMap<>();
    /** codec exception per device model */
    public final Map<String, Integer> codecExceptions = new ConcurrentHashMap<>();

    public HttpServer http;

    public static FragmentationServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        FragmentationServer fragmentation = new FragmentationServer();
        fragmentation.register(server);
        fragmentation.http = server;
        server.start();
        return fragmentation;
    }

    public void register(HttpServer server) {
        server.createContext("/v1/market_info/", this::report);
        server.createContext("/v1/ExperienceEvaluation/", this::report);
        server.createContext("/v1.4/", this::codecException);
    }

    private void report(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String payload = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String signed = path + path.length() + payload + payload.length();
        int status;
        if (!"PUT".equals(exchange.getRequestMethod())) {
            status = 405;
        } else if (!sha256(signed).equalsIgnoreCase(exchange.getRequestHeaders().getFirst("payload-hash"))) {
            status = 403;
        } else {
            reports.put(path, payload);
            status = 200;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    // path: licenceOption/api/model/brand/codec/colorFormat/arch/codecMode/platform/isTV
    private void codecException(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring("/v1.4/".length());
        String[] parts = path.split("/");
        Integer exception = parts.length > 2 ? codecExceptions.get(java.net.URLDecoder.decode(parts[2], "UTF-8")) : null;
        if (!sha256(path + path.length()).equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Payload-Hash"))) {
            exchange.sendResponseHeaders(403, -1);
        } else if (exception == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = ("{\"codecException\":" + exception + "}").getBytes(StandardCharsets.UTF_8);
            String text = new String(body, StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Payload-Hash", sha256(path + text + (path.length() + text.length())));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

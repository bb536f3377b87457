// Stand-in for a DRM licence server (none can be had here): it answers every request with HTTP 403.
package servers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class RefusingLicenseServer implements AutoCloseable {
    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private volatile int lastBodyLength = -1;
    private volatile com.sun.net.httpserver.Headers lastHeaders;

    public RefusingLicenseServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Whatever the path, method or challenge, the answer is the same 403 with a fixed JSON
        // body: the request body is read only to record its length and never parsed as a licence
        // challenge, so no request can ever earn a licence.
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                lastBodyLength = in.readAllBytes().length;
            }
            lastHeaders = exchange.getRequestHeaders();
            requests.incrementAndGet();
            byte[] body = "{\"error\":\"licence refused\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(403, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/license";
    }

    public int requestCount() {
        return requests.get();
    }

    /** Size of the last request body (the licence challenge), -1 before any request. */
    public int lastBodyLength() {
        return lastBodyLength;
    }

    public String lastHeader(String name) {
        return lastHeaders == null ? null : lastHeaders.getFirst(name);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}

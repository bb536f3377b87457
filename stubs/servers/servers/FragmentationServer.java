// Local stand-in for the VO player's device fragmentation services (market info, experience evaluation, codec service), on 127.0.0.1.
package servers;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Checks each request's Payload-Hash (SHA-256 of path, payload and their lengths), keeps the
 * device reports it is sent and answers codec exceptions from its table, signing the answer.
 * It speaks HTTP/1.1 on the socket itself, one request per connection, so that the answer's
 * header goes out as Payload-Hash, the name the player looks up (the JDK's HttpServer sends Payload-hash).
 */
public class FragmentationServer {
    /** market info and experience payloads, by request path */
    public final Map<String, String> reports = new ConcurrentHashMap<>();
    /** codec exception per device model */
    public final Map<String, Integer> codecExceptions = new ConcurrentHashMap<>();

    public Listener http;

    /** The listening socket, with an HttpServer's address and stop. */
    public static final class Listener {
        private final ServerSocket socket;

        Listener(ServerSocket socket) {
            this.socket = socket;
        }

        public InetSocketAddress getAddress() {
            return (InetSocketAddress) socket.getLocalSocketAddress();
        }

        /**
         * The delay is ignored and the socket closes at once, while HttpServer.stop waits up to
         * that many seconds for open exchanges to finish.
         */
        public void stop(int delay) throws IOException {
            socket.close();
        }
    }

    public static FragmentationServer start(int port) throws IOException {
        FragmentationServer fragmentation = new FragmentationServer();
        ServerSocket socket = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
        fragmentation.http = new Listener(socket);
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket connection = socket.accept()) {
                    fragmentation.handle(connection);
                } catch (IOException e) {
                    // stopped, or the client went away
                }
            }
        }, "FragmentationServer");
        accept.setDaemon(true);
        accept.start();
        return fragmentation;
    }

    private void handle(Socket connection) throws IOException {
        InputStream in = new BufferedInputStream(connection.getInputStream());
        OutputStream out = connection.getOutputStream();
        String[] request = line(in).split(" ");
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String header = line(in); !header.isEmpty(); header = line(in)) {
            headers.put(header.substring(0, header.indexOf(':')), header.substring(header.indexOf(':') + 1).trim());
        }
        // Only a Content-Length body is read. A chunked request body, which the JDK's HttpServer
        // decodes, is left unread and taken as empty.
        byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("Content-Length", "0")));
        String path = request[1].split("\\?")[0];
        if (path.startsWith("/v1/market_info/") || path.startsWith("/v1/ExperienceEvaluation/")) {
            report(out, request[0], path, new String(body, StandardCharsets.UTF_8), headers.get("Payload-Hash"));
        } else if (path.startsWith("/v1.4/")) {
            codecException(out, path.substring("/v1.4/".length()), headers.get("Payload-Hash"));
        } else {
            respond(out, 404, null, "");
        }
    }

    private void report(OutputStream out, String method, String path, String payload, String hash) throws IOException {
        String signed = path + path.length() + payload + payload.length();
        int status;
        if (!"PUT".equals(method)) {
            status = 405;
        } else if (!sha256(signed).equalsIgnoreCase(hash)) {
            status = 403;
        } else {
            reports.put(path, payload);
            status = 200;
        }
        respond(out, status, null, "");
    }

    // path: licenceOption/api/model/brand/codec/colorFormat/arch/codecMode/platform/isTV
    private void codecException(OutputStream out, String path, String hash) throws IOException {
        String[] parts = path.split("/");
        Integer exception = parts.length > 2 ? codecExceptions.get(URLDecoder.decode(parts[2], "UTF-8")) : null;
        if (!sha256(path + path.length()).equalsIgnoreCase(hash)) {
            respond(out, 403, null, "");
        } else if (exception == null) {
            respond(out, 404, null, "");
        } else {
            String text = "{\"codecException\":" + exception + "}";
            respond(out, 200, sha256(path + text + (path.length() + text.length())), text);
        }
    }

    private static void respond(OutputStream out, int status, String hash, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + " \r\nConnection: close\r\nContent-Length: " + body.length + "\r\n"
                + (hash == null ? "" : "Payload-Hash: " + hash + "\r\n") + "\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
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

// Local stand-in for the Intercom messenger API (/messenger/mobile/...) on 127.0.0.1, and the shadow that points the Intercom SDK's HTTP client at it.
package servers;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.intercom.android.sdk.api.ApiFactory;
import io.intercom.android.sdk.identity.AppIdentity;
import io.intercom.android.sdk.identity.UserIdentity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import static org.robolectric.util.reflector.Reflector.reflector;

/** Keeps the users the SDK registers (by user_id, else anonymous_id) with their attributes, and answers each call with the caller's user. */
public class IntercomServer {
    public static final String PROPERTY = "intercom.api.url";

    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    public HttpServer http;

    public static IntercomServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        IntercomServer intercom = new IntercomServer();
        server.createContext("/messenger/mobile/", intercom::handle);
        intercom.http = server;
        server.start();
        System.setProperty(PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        return intercom;
    }

    public void stop() {
        System.clearProperty(PROPERTY);
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonElement parsed = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
        JsonObject body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        JsonObject identity = body.has("user") ? body.getAsJsonObject("user") : new JsonObject();
        String id = text(identity, "user_id");
        if (id == null) id = text(identity, "anonymous_id");
        JsonObject response = new JsonObject();
        if (id != null) {
            JsonObject user = users.computeIfAbsent(id, k -> new JsonObject());
            synchronized (user) {
                for (Map.Entry<String, JsonElement> e : identity.entrySet())
                    if (!e.getValue().isJsonNull() && !text(identity, e.getKey()).isEmpty()) user.add(e.getKey(), e.getValue());
                if (ex.getRequestURI().getPath().endsWith("/users") && body.has("user_attributes"))
                    for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("user_attributes").entrySet()) user.add(e.getKey(), e.getValue());
                user.addProperty("id", id);
                response.add("user", user.deepCopy());
            }
        }
        byte[] out = response.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The SDK's client sends every call to the stand-in named by {@link #PROPERTY}; unset, the call fails here and leaves no machine. */
    @Implements(value = ApiFactory.class, isInAndroidSdk = false)
    public static class ShadowApiFactory {
        @Implementation
        protected static OkHttpClient.Builder createConfigurableHttpClient(Context context, AppIdentity app, UserIdentity user) {
            return reflector(Original.class).createConfigurableHttpClient(context, app, user).addInterceptor(chain -> {
                HttpUrl target = HttpUrl.parse(System.getProperty(PROPERTY, ""));
                if (target == null) throw new IOException("no Intercom stand-in: " + PROPERTY + " is unset");
                // Only scheme, host and port are replaced, so the path and query the SDK builds
                // reach the server named by the property unchanged.
                HttpUrl url = chain.request().url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
                return chain.proceed(chain.request().newBuilder().url(url).build());
            });
        }
    }

    @ForType(ApiFactory.class)
    interface Original {
        @Static @Direct
        OkHttpClient.Builder createConfigurableHttpClient(Context context, AppIdentity app, UserIdentity user);
    }
}

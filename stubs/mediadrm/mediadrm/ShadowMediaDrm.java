// Stand-in for the device's DRM module (Robolectric 4.18.1 has no MediaDrm shadow): sessions, key requests,
// and no trusted licence server, so every key response is refused and no key set is ever stored.
package mediadrm;

import android.media.DeniedByServerException;
import android.media.MediaDrm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Property reads know only vendor, version, securityLevel and the device unique id, so MediaDrm's
 * description and algorithms properties throw here instead of returning a value.
 */
@Implements(MediaDrm.class)
public class ShadowMediaDrm {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] DEVICE_UNIQUE_ID = randomBytes(32);

    private final List<byte[]> sessions = new ArrayList<>();

    private static byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    private void checkOpen(byte[] sessionId) {
        for (byte[] s : sessions) {
            if (Arrays.equals(s, sessionId)) {
                return;
            }
        }
        throw new IllegalStateException("session not opened");
    }

    @Implementation
    protected byte[] openSessionNative(int level) {
        // The requested security level is ignored here, while MediaDrm opens the session at that
        // level or fails.
        byte[] sessionId = randomBytes(8);
        sessions.add(sessionId);
        return sessionId;
    }

    @Implementation
    protected void closeSessionNative(byte[] sessionId) {
        checkOpen(sessionId);
        sessions.removeIf(s -> Arrays.equals(s, sessionId));
    }

    // The challenge carries the session, the init data and a nonce; no default URL, so the app's is used.
    @Implementation
    protected MediaDrm.KeyRequest getKeyRequestNative(byte[] scope, byte[] init, String mimeType, int keyType,
            HashMap<String, String> optionalParameters) {
        checkOpen(scope);
        byte[] nonce = randomBytes(16);
        byte[] initData = init == null ? new byte[0] : init;
        byte[] challenge = new byte[scope.length + initData.length + nonce.length];
        System.arraycopy(scope, 0, challenge, 0, scope.length);
        System.arraycopy(initData, 0, challenge, scope.length, initData.length);
        System.arraycopy(nonce, 0, challenge, scope.length + initData.length, nonce.length);
        MediaDrm.KeyRequest request = ReflectionHelpers.callConstructor(MediaDrm.KeyRequest.class);
        ReflectionHelpers.setField(request, "mData", challenge);
        ReflectionHelpers.setField(request, "mDefaultUrl", "");
        ReflectionHelpers.setField(request, "mRequestType", MediaDrm.KeyRequest.REQUEST_TYPE_INITIAL);
        return request;
    }

    @Implementation
    protected byte[] provideKeyResponse(byte[] scope, byte[] response) throws DeniedByServerException {
        checkOpen(scope);
        throw new DeniedByServerException("licence not signed by a server this device trusts");
    }

    @Implementation
    protected void restoreKeys(byte[] sessionId, byte[] keySetId) {
        checkOpen(sessionId);
        throw new IllegalArgumentException("unknown key set id");
    }

    @Implementation
    protected void removeKeys(byte[] sessionId) {
    }

    @Implementation
    protected HashMap<String, String> queryKeyStatus(byte[] sessionId) {
        // Always empty, while MediaDrm lists the status of each key loaded in the session.
        checkOpen(sessionId);
        return new HashMap<>();
    }

    @Implementation
    protected String getPropertyString(String name) {
        switch (name) {
            case MediaDrm.PROPERTY_VENDOR:
                return "stand-in";
            case MediaDrm.PROPERTY_VERSION:
                return "1.0";
            case "securityLevel":
                return "L3";
            default:
                throw new IllegalArgumentException("unknown property " + name);
        }
    }

    // An L3 device can't be raised to another security level.
    @Implementation
    protected void setPropertyString(String name, String value) {
        if (!"securityLevel".equals(name) || !"L3".equals(value)) {
            throw new IllegalStateException("cannot set " + name + " to " + value);
        }
    }

    @Implementation
    protected byte[] getPropertyByteArray(String name) {
        if (MediaDrm.PROPERTY_DEVICE_UNIQUE_ID.equals(name)) {
            return DEVICE_UNIQUE_ID.clone();
        }
        throw new IllegalArgumentException("unknown property " + name);
    }
}

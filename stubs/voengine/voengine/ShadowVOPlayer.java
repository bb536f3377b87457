// Stand-in for the VO player's native engine (its decoder and renderer can't be had): a Robolectric shadow of
// VOPlayer's natives. It holds no licence key, so it never finds the SDK licence valid and refuses to open or play.
package voengine;

import android.content.Context;

import com.telvanex.voplayer.VOPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.atomic.AtomicLong;

/** Natives not written here keep Robolectric's default answer (nothing done, 0, false or null). */
@Implements(VOPlayer.class)
public class ShadowVOPlayer {
    private static final AtomicLong CONTEXTS = new AtomicLong();

    @RealObject
    private VOPlayer player;
    private Object playerRef;
    private String licencePath;

    /** Engine set-up: keeps the player's weak reference for the events it posts back. */
    @Implementation
    protected void ODI1MEMzNDZDN0JBNDBERUJFRkUyNjM4QUFGN0I2OUI(Object visitor, String pkg, String cls) {
        playerRef = visitor;
    }

    /** The engine's version, which the player reads back from sdkInternalVersion. */
    @Implementation
    protected static void loadSdkInternalVersion(Context context) {
        ReflectionHelpers.setStaticField(VOPlayer.class, "sdkInternalVersion", "VOPlayer-0.1-standin");
    }

    /** The licence file's path. */
    @Implementation
    protected void MjcxNTYzREU2MjlDNDEwM0FDMzgwQjUxRDM4RUU3Qjg(String value) {
        licencePath = value;
    }

    /** A new engine context for the app with its licence; the player reads its handle from lastPosition. */
    @Implementation
    protected void QzA0MkYyRDlCQ0E2NDg1ODgxNjBGNTE1NjIwOTkxQTM(Context context, String licence, boolean androidX) {
        licencePath = licence;
        ReflectionHelpers.setField(player, "lastPosition", CONTEXTS.incrementAndGet());
    }

    /** No key to check a licence with: none is valid, whatever the file at licencePath holds. */
    private boolean licenceValid() {
        return false;
    }

    /** Open: refused with the licence status when the licence is not valid. */
    @Implementation
    protected void ODU5MDJDRUI1REJGNENBN0I1Mzk0MDcxNzNGRjc1Qzg() {
        if (!licenceValid()) {
            throw new IllegalStateException("open " + licencePath + " refused: status=0x" + VOPlayer.MEDIA_ERROR_BAD_LICENSE);
        }
    }

    /** Start, start at, pause and seek: nothing is open, so each is answered with the licence error. */
    @Implementation
    protected void NzhDNzRDNjlFRTQxNDVBNUIzNUVGQTFBQTlGRTQ3Qzk() {
        refuse();
    }

    @Implementation
    protected void NzhDNzRDNjlFRTQxNDVBNUIzNUVGQTFBQTlGRTQ3QzkAt(double seconds, int accurate) {
        refuse();
    }

    @Implementation
    protected void RjM3RURFNzE2NTRENDBEREI5MkIzRTBCQjk0QkMyOUM() {
        refuse();
    }

    @Implementation
    protected void NjFEMDk1RTE1QTE2NEY5Qzg4ODJBNzVBMkE3MzEzNDc(int first, int second) {
        refuse();
    }

    /** Audio and subtitle track choice: nothing is open to choose in, so each is answered with the licence error and not applied. */
    @Implementation
    protected int NTMwOTE1NkVDQTZENEU2REJBOEJGMTFDODVBQTM0MDg(String name) {
        refuse();
        return -1;
    }

    @Implementation
    protected int RkYxQzg4QUUwNkMwNDk0QTg3MUFGNkU4MDc0QUQzRTc(String name, int index) {
        refuse();
        return -1;
    }

    /** Release: the engine lets go of the player. */
    @Implementation
    protected void NUQ0MDk2QjI3RjBBNEIwMjkwN0Q5OUQ5MUUwNkM3NDg() {
        playerRef = null;
    }

    private void refuse() {
        if (!licenceValid()) {
            post(100, 1, VOPlayer.MEDIA_ERROR_BAD_LICENSE);
        }
    }

    /** Posts an event to the player the way the engine does, through its up-call. */
    private void post(int what, int arg1, int arg2) {
        ReflectionHelpers.callStaticMethod(VOPlayer.class, "m2yugdva7tpoe4A1",
                ClassParameter.from(Object.class, playerRef), ClassParameter.from(int.class, what),
                ClassParameter.from(int.class, arg1), ClassParameter.from(int.class, arg2),
                ClassParameter.from(Object.class, null));
    }
}

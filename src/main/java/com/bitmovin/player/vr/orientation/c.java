package com.bitmovin.player.vr.orientation;

import android.content.Context;

import com.bitmovin.player.api.event.data.VRViewingDirectionChangeEvent;
import com.bitmovin.player.api.event.data.VRViewingDirectionChangedEvent;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangeListener;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangedListener;
import com.bitmovin.player.component.ServiceLocator2;
import com.bitmovin.player.component.event.EventDispatcher;
import com.bitmovin.player.configevent.ConfigModule;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.config.vr.VRViewingWindowConfiguration;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sums the tracked direction with the optional primary and secondary providers. It clamps the sum
 * to the source's viewing window and emits change and changed events, throttled by an
 * accumulated-yaw interval (f) and a distance threshold (g).
 */
public class c {

    private static final Logger m = LoggerFactory.getLogger(c.class);

    private Context d;
    private MutableViewingDirection h;
    private MutableViewingDirection j;
    private MutableViewingDirection i;
    private TrackedViewingDirection c;
    private OrientationProvider a;

    private OrientationProvider b;

    private ServiceLocator2 e;

    private double k = 0;
    private double g = 5.0;

    private boolean l = false;

    private double f = 0.25;

    public c(Context context, ServiceLocator2 serviceLocator) {
        this.d = context;
        this.e = serviceLocator;
        p();
    }

    // Emits change / changed events when the direction moved past the threshold or came to rest
    private void m() {
        // Compares the combined direction (i) against the last reported one (j), not against the
        // previous frame.
        boolean changedSignificantly = a(i, j, g);
        // While moving (l true), events are held back until accumulated yaw k reaches f. With f =
        // 0.25 and yaw steps of 0.1, the third step unblocks. When at rest, the check always
        // passes.
        boolean shouldEmitNotChanged = k >= f || !l;
        if (!shouldEmitNotChanged) {
            return;
        }
        if (changedSignificantly) {
            VRViewingDirectionChangeEvent event = new VRViewingDirectionChangeEvent();
            o().emit(OnVRViewingDirectionChangeListener.class, event);
            // Resetting k and snapshotting i into j restart both the interval count and the
            // threshold baseline.
            k = 0;
            j.set(i);
            l = true;
        } else if (l) {
            VRViewingDirectionChangedEvent event = new VRViewingDirectionChangedEvent();
            o().emit(OnVRViewingDirectionChangedListener.class, event);
            k = 0;
            j.set(i);
            l = false;
        }
    }

    private ConfigModule n(){
        return this.e.getService(ConfigModule.class);
    }
    private EventDispatcher o() {
        return this.e.getService(EventDispatcher.class);
    }

    // Sets up directions, thresholds and the gyroscope provider from the current source's VR configuration
    private void p() {
        MutableViewingDirection startingDirection = new MutableViewingDirection(0, 0, 0);
        // Without a source, the defaults stay: start yaw 0, interval 0.25, threshold 5.0.
        SourceItem sourceItem = n().getPlayerConfiguration().getSourceItem();
        if (sourceItem != null) {
            VRConfiguration vrConfiguration = sourceItem.getVrConfiguration();
            startingDirection.set(0, 0, vrConfiguration.getStartPosition());
            f = vrConfiguration.getViewingDirectionChangeEventInterval();
            g = vrConfiguration.getViewingDirectionChangeThreshold();
        }

        c = new TrackedViewingDirection(startingDirection);

        // The enabled state is read before replacement, so a rebuild keeps gyroscope control on if
        // it was on.
        boolean wasPrimaryEnabled = a != null && a.isEnabled();
        try {
            OrientationProvider previous = a;
            a = new GyroscopicOrientationProvider(d);

            if (wasPrimaryEnabled) {
                // Enable new provider if old one was enabled
                previous.disable();
                a.enable();
            }
        } catch (UnsupportedOperationException e) {
            // On devices without support, a stays as it was before: null on first setup, or the
            // previous provider.
            m.error("gyroscopic orientation controlling is not supported");
        }
        // h and j are separate copies, so later in-place updates to one don't alias the other or
        // startingDirection.
        h = b(startingDirection);
        j = b(startingDirection);
        i = new MutableViewingDirection(0, 0, 0);
    }

    // Combines all direction sources, notifies listeners and clamps to the viewing window
    private void q() {
        // Rebuilt from zero each time, because the sources are added together rather than
        // accumulated across calls.
        i.set(0, 0, 0);
        // Add tracked direction
        i.add(c.getViewingDirection());
        // Add primary
        if (a != null) {
            i.add(a.getViewingDirection());
        }
        // Add secondary
        if (b != null) {
            i.add(b.getViewingDirection());
        }

        // Events are evaluated before clamping, so the thresholds apply to the unclamped sum.
        m();
        a(i);
        // h only ever holds the clamped direction.
        h.set(i);
    }

    public void a() {
        p();
    }

    public void b() {
        if (a != null) {
            a.disable();
        }
    }

    public void c(double yaw) {
        c.moveYaw(yaw);
        // Signed yaw is summed, so alternating left and right deltas can cancel and delay the
        // interval check.
        k += yaw;
        q();
    }

    public void d() {
        if (a != null) {
            a.enable();
        }
    }

    public void e() {
        if (b != null) {
            b.disable();
        }
    }

    public OrientationProvider f() {
        return a;
    }

    public OrientationProvider g() {
        return b;
    }

    public ViewingDirection h() {
        return h;
    }

    public double i() {
        return f;
    }

    public double j() {
        return g;
    }

    public boolean k() {
        return a != null && a.isEnabled();
    }

    public boolean l() {
        return b != null && b.isEnabled();
    }

    private void a(MutableViewingDirection viewingDirection) {
        SourceItem sourceItem = n().getPlayerConfiguration().getSourceItem();
        if (sourceItem == null) {
            return;
        }
        // Get viewing window size
        VRViewingWindowConfiguration viewingWindow = sourceItem.getVrConfiguration().getViewingWindow();

        double yaw = viewingDirection.getYaw();
        double pitch = viewingDirection.getPitch();

        // Clamp to min & max viewing window size
        yaw = Math.max(viewingWindow.getMinYaw(), Math.min(yaw, viewingWindow.getMaxYaw()));
        pitch = Math.max(viewingWindow.getMinPitch(), Math.min(pitch, viewingWindow.getMaxPitch()));

        viewingDirection.set(pitch, viewingDirection.getRoll(), yaw);
    }

    public void b(double changeThreshold) {
        this.g = changeThreshold;
    }

    public void b(OrientationProvider provider) {
        b = provider;
    }

    public void c() {
        if (b != null) {
            b.enable();
        }
    }

    private MutableViewingDirection b(MutableViewingDirection direction) {
        return new MutableViewingDirection(direction.getPitch(), direction.getRoll(), direction.getYaw());
    }

    private boolean a(ViewingDirection dic1, ViewingDirection dic2, double threshold) {
        double deltaYaw = Math.abs(dic1.getYaw() - dic2.getYaw());
        double deltaPitch = Math.abs(dic1.getPitch() - dic2.getPitch());
        double deltaRoll = Math.abs(dic1.getRoll() - dic2.getRoll());
        // Yaw and pitch form one Euclidean distance, while roll is tested on its own. A 3-unit yaw
        // plus 4-unit pitch gives 5, which does not exceed a threshold of 5.0.
        double changeAmount = Math.sqrt(deltaYaw * deltaYaw + deltaPitch * deltaPitch);
        return changeAmount > threshold || deltaRoll > threshold;
    }

    public void a(Vector3 vector) {
        c.moveViewingDirection(vector);
    }

    public void a(double eventInterval) {
        this.f = eventInterval;
    }

    public void a(ViewingDirection direction) {
        c.setViewingDirection(direction);
    }

    public void a(OrientationProvider provider) {
        a = provider;
    }
}

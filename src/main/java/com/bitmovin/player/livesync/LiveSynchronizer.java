/*
 * Polls time-synchronization sources from the live configuration on a background Timer, so that a
 * Clock can learn a synchronized time, which getTimeOffset turns into an offset. start reads the
 * current player configuration, schedules polling and subscribes to configuration updates. While
 * the component is enabled, each update replaces the entries and reschedules polling. stop
 * unsubscribes and cancels the timer.
 */
package com.bitmovin.player.livesync;

import android.os.SystemClock;

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.component.BasePlayerComponent;
import com.bitmovin.player.component.ServiceLocator;
import com.bitmovin.player.configevent.ConfigModule;
import com.bitmovin.player.component.event.EventDispatcher;
import com.bitmovin.player.config.Configuration;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.live.LiveConfiguration;
import com.bitmovin.player.config.live.SynchronizationConfigurationEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveSynchronizer extends BasePlayerComponent implements SyncHost {
    private static class SyncTask extends TimerTask {

        private int index = 0;
        private int hitCount = 0;

        private Clock clock;
        private List<SynchronizationConfigurationEntry> entries;

        SyncTask(final Clock clock, final List<SynchronizationConfigurationEntry> entries) {
            this.clock = clock;
            this.entries = entries;
        }

        @Override
        public void run() {
            // index stays below entries.size() because it wraps to 0 after the last entry;
            // restartTimer never schedules a task for an empty list.
            SynchronizationConfigurationEntry entry = entries.get(index);
            if (clock.checkSource(entry.getSource(), 2000)) {
                hitCount += 1;
            } else {
                index += 1;

                if (index < entries.size()) {
                    // Process next entry
                    return;
                }

                index = 0;
                // hitCount is never reset, so the task cancels itself only if no source has ever
                // succeeded. Example with three entries where only entry 1 answers: entry 0 fails,
                // entry 1 counts hits, a later failure moves on to 2, then wraps to 0 and keeps
                // running.
                if (hitCount != 0) {
                    return;
                }

                // A full round without any successful source: stop this task
                cancel();
            }
        }
    }

    private Clock clock;
    private OnConfigurationUpdatedListener configListener = new OnConfigurationUpdatedListener() {
        @Override
        public void onConfigurationUpdated(ConfigurationUpdatedEvent e) {
            if (!LiveSynchronizer.this.isEnabled()) {
                return;
            }
            updateEntries(e.getConfiguration());
            restartTimer();
        }
    };

    private List<SynchronizationConfigurationEntry> entries;
    private Timer syncTimer;
    private TimerTask syncTask;

    public LiveSynchronizer(ServiceLocator serviceLocator) {
        super(SyncHost.class, serviceLocator);
        clock = new Clock();
    }

    /**
     * A fresh Timer is always created because a cancelled Timer takes no new tasks; with no
     * entries nothing is scheduled, so earlier polling simply stops.
     */
    private void restartTimer()
    {
        if (syncTimer != null) {
            syncTimer.cancel();
        }

        syncTimer = new Timer();
        if (entries == null || entries.isEmpty()) {
            return;
        }

        syncTask = new SyncTask(clock, entries);
        // Runs immediately, then every 10 seconds
        syncTimer.scheduleAtFixedRate(syncTask,
                                      0L,
                                      10000L);
    }

    private void updateEntries(Configuration entries) {
        List<SynchronizationConfigurationEntry> synchronizer = extractEntries(entries);
        if (synchronizer == null) {
            return;
        }

        // Copies the list so the running task is not affected by later changes to the
        // configuration's list; a configuration without synchronization data keeps the previous
        // entries.
        this.entries = new ArrayList<>(synchronizer);
    }

    @Override
    public void start() {
        updateEntries(host.getService(ConfigModule.class).getPlayerConfiguration());
        restartTimer();
        host.getService(EventDispatcher.class).addEventListener(configListener);
        super.start();
    }

    // Falls back to the device clock until a synchronized time is known
    @Override
    public long getTimeOffset() {
        long time;
        long elapsed;

        // A clock time of 0 is treated as not yet known. The result is the wall time minus the
        // time since boot: time 1,000,000 and elapsed 400,000 give 600,000.
        if (clock.getTime() == 0L) {
            time = System.currentTimeMillis();
            elapsed = SystemClock.elapsedRealtime();
        } else {
            time = clock.getTime();
            elapsed = clock.getElapsedTime();
        }

        return time - elapsed;
    }

    @Override
    public void stop() {
        host.getService(EventDispatcher.class).removeEventListener(configListener);

        if (syncTimer != null) {
            syncTimer.cancel();
        }

        super.stop();
    }

    /**
     * A PlayerConfiguration is unwrapped to its live configuration first; anything else yields
     * null.
     */
    private static List<SynchronizationConfigurationEntry> extractEntries(Configuration configuration) {
        if (configuration instanceof PlayerConfiguration) {
            configuration = ((PlayerConfiguration) configuration).getLiveConfiguration();
        }

        if (configuration instanceof LiveConfiguration) {
            return ((LiveConfiguration) configuration).getSynchronization();
        }

        return null;
    }

}

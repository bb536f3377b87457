package com.bitmovin.player.util.cast;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TimedEventQueue<T> {
    
    /**
     * -1 means no position yet; until set, advanceTo only records the position and dispatches
     * nothing.
     */
    private long position = -1;
    /**
     * True once events at position were dispatched; a position that was only recorded still has
     * its own events to send.
     */
    private boolean positionDispatched = false;
    private boolean paused = false;

    private TreeMap<Long, List<T>> events = new TreeMap<>();
    private EventListener<T> listener;

    /**
     * Set the start position and resume dispatching
     */
    public synchronized void setPosition(long position) {
        this.position = position;
        this.positionDispatched = false;
        this.resume();
    }

    /**
     * Advance position and dispatch the timed data until then
     * @param position to advance to
     */
    public synchronized void advanceTo(long position) {
        // While paused or not started, time moves without dispatching, so events within the
        // skipped range are never delivered.
        if (paused || this.position == -1 || position < this.position) { // check if paused, not ready (position not set), or moving backwards
            this.position = position;
            this.positionDispatched = false;
        } else {
            if (events.isEmpty()) {
                return;
            }

            // The previous position is excluded once its events were dispatched and the new one is
            // included, so an event exactly at the previous position is not dispatched again by
            // the next advance. Copying lets listeners add events during dispatch without touching
            // the live map.
            ConcurrentSkipListMap<Long, List<T>> timeMap = new ConcurrentSkipListMap<>(events.subMap(this.position, !positionDispatched, position, true));

            while(!timeMap.isEmpty()) {
                Map.Entry<Long, List<T>> currEntry = timeMap.pollFirstEntry();
                for (T event : currEntry.getValue()) {
                    dispatch(currEntry.getKey(), event);
                }
            }

            // Position only moves forward here; a backward move is recorded above without
            // dispatching.
            this.position = position;
            this.positionDispatched = true;

        }
    }

    /**
     * Resume/Un-pause the TimedEventQueue
     */
    public synchronized void resume() {
        this.paused = false;
    }

    /**
     * Add a timed event to the list.
     * @param timeSec The time of the event
     */
    public synchronized void addEvent(long timeSec, T event) {
        List<T> timeList = events.get(timeSec);
        if (timeList == null) {
            // Copy-on-write lets a listener add to the same time slot while the list is being
            // iterated.
            timeList = new CopyOnWriteArrayList<>();
            events.put(timeSec, timeList);
        }
        timeList.add(event);
    }

    /**
     * Clear all timed events
     */
    public synchronized void clear() {
        events.clear();
    }

    /**
     * Not synchronized; listener is read during dispatch under the queue's lock.
     */
    public void setListener(EventListener<T> listener) {
        this.listener = listener;
    }

    public interface EventListener<T> {
        void onEvent(long timeSec, T event);
    }

    /**
     * Pause/lock the dispatching and advancing of timed-data, lets you keep on adding new data.
     */
    public synchronized void pause() {
        this.paused = true;
    }

    /**
     * Runs while holding the queue's lock, so a listener calling back into the queue on another
     * thread would block.
     */
    private void dispatch(long time, T timedData) {
        if (listener == null) {
            return;
        }
        listener.onEvent(time, timedData);
    }

}

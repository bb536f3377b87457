// Stand-in for the Youbora analytics library (served by no registry): a repeating timer on the main looper.
package com.npaw.youbora.lib6

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

class Timer(private val listener: TimerEventListener, private val interval: Long) {

    interface TimerEventListener {
        fun onTimerEvent(delta: Long)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var last = 0L
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            val now = SystemClock.uptimeMillis()
            val delta = now - last
            last = now
            listener.onTimerEvent(delta)
            if (running) handler.postDelayed(this, interval)
        }
    }

    fun start() {
        if (running) return
        running = true
        last = SystemClock.uptimeMillis()
        handler.postDelayed(tick, interval)
    }

    fun stop() {
        running = false
        handler.removeCallbacks(tick)
    }
}

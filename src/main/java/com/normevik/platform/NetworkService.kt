/*
 * Answers connectivity questions through ConnectivityManager: isWifiConnected looks at the Wi-Fi
 * network alone, while hasInternet needs an active network and then proves reachability by opening
 * a TCP socket.
 */
package com.normevik.platform

import android.content.Context
import android.net.ConnectivityManager
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

class NetworkService(val context: Context) {

    /**
     * The socket step blocks for up to timeoutMs, so this call must run off the main thread.
     */
    fun hasInternet(): Boolean {
        return if (hasConnectedNetwork()) {
            checkConnectionToDns()
        } else {
            false
        }
    }

    fun isWifiConnected(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        // No Wi-Fi info from the system counts as not connected.
        return wifiNetInfo?.isConnected ?: false
    }

    @Suppress("DEPRECATION")
    private fun hasConnectedNetwork(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkInfo = cm?.activeNetworkInfo
        // A network that is still connecting passes here, and the socket test then decides.
        return networkInfo?.isConnectedOrConnecting ?: false
    }

    private fun checkConnectionToDns(): Boolean {
        return try {
            // use closes the socket on every path; any IOException, including a timeout, gives
            // false.
            Socket().use { socket ->
                socket.connect(InetSocketAddress("8.8.8.8", 53),
                        timeoutMs)
                true
            }
        } catch (e: IOException) {
            false
        }
    }

    private val timeoutMs = 1500
}

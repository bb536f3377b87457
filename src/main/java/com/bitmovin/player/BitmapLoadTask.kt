/*
 * Loads a bitmap off the main thread, either from a network URL or from an asset path, and leaves
 * the handling of the result to subclasses of this abstract AsyncTask.
 */
package com.bitmovin.player

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.webkit.URLUtil
import java.net.URL

abstract class BitmapLoadTask(private val assetManager: AssetManager) : AsyncTask<String, Void, Bitmap>() {

    override fun doInBackground(vararg params: String?): Bitmap? {
        // Only the first parameter is read. A null path, or any exception while opening or
        // decoding, gives a null bitmap, and the exception is only printed.
        params[0]?.let {
            try {
                val imageStream = if (URLUtil.isNetworkUrl(it)) {
                    val httpConn = URL(it).openConnection()
                    httpConn.getInputStream()
                } else {
                    assetManager.open(it)
                }
                return BitmapFactory.decodeStream(imageStream)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }
}

/*
 * Visibility shortcuts and a chainable Snackbar line limit.
 */
package com.normevik.utils

import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    // Uses GONE, not INVISIBLE, so the view also gives up its layout space.
    visibility = View.GONE
}

fun Snackbar.setMaxLines(lines: Int): Snackbar {
    view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.maxLines = lines
    return this
}

/*
 * Builds a Dialog from the dialog_logout layout outside the DialogFragment's own dialog handling.
 */
package com.normevik.dialogs

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import androidx.fragment.app.DialogFragment
import com.normevik.R

class LogoutDialog : DialogFragment() {
    /**
     * Builds a plain Dialog that the caller shows; the caller wires its accept and cancel buttons.
     */
    fun createDialog(context: Context?): Dialog {
        // A null context fails here with NullPointerException. Inflating with a null parent drops
        // the root view's layout params.
        val dialog = Dialog(context!!)
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_logout, null))
        return dialog
    }
}

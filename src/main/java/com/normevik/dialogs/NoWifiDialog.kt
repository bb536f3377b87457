/*
 * Builds a plain Dialog from the no_wifi_dialog layout, whose accept button only dismisses it;
 * createDialog returns the dialog without showing it, so the caller must show it.
 */
package com.normevik.dialogs

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.normevik.R

class NoWifiDialog : DialogFragment() {
    fun createDialog(context: Context): Dialog {
        val dialog = Dialog(context)
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.no_wifi_dialog, null)
        dialog.setContentView(view)
        // findViewById only finds the button after setContentView, so the content view has to be
        // set first.
        dialog.findViewById<Button>(R.id.btAccept).setOnClickListener { dialog.dismiss() }
        return dialog
    }
}

/*
 * Builds a plain Dialog from dialog_generic and fills its title and question text views. It also
 * wires the cancel button to dismiss the dialog, then returns it unshown for the caller to
 * display.
 */
package com.normevik.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.normevik.R;

public class GenericDialog extends DialogFragment {

    public Dialog createDialog (Context context, String titile, String question){
        Dialog dialog = new Dialog(context);
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_generic, null));
        TextView title = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView text = (TextView) dialog.findViewById(R.id.tvQuestion);
        title.setText(titile);
        text.setText(question);
        // This id comes from a different R class than the layout and text view ids, but it must
        // still exist in dialog_generic's inflated tree; otherwise findViewById returns null and
        // the next line throws.
        Button btnCancel = dialog.findViewById(com.guigo.guigotvbox.R.id.btCancel);

        btnCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
        return dialog;
    }
}

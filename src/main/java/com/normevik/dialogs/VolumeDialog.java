/*
 * Shows a volume slider for the Cast session that is current when the dialog is created. The
 * session's 0.0–1.0 volume is mapped onto a 0–10 SeekBar, and each slider move writes progress/10
 * back to the session, muting at 0 and updating the mini controller's icon. onResume adds a key
 * listener so the hardware volume keys step the session volume by 0.1 and move the slider to
 * match. Both paths use the session captured in onCreateDialog.
 */
package com.normevik.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.normevik.R;
import com.normevik.chromecast.CustomMiniControllerFragment;

import java.io.IOException;

public class VolumeDialog extends DialogFragment {


    SeekBar seekbarVolume;
    AudioManager audioManager;
    private CastContext mCastContext;
    private CastSession mCastSession;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        mCastContext = CastContext.getSharedInstance(getContext());
        // The session is used below without a null check, so a Cast session must be active when
        // the dialog is created, or getVolume throws.
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();


        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_volume, null);
        builder.setView(v);

        seekbarVolume = v.findViewById(R.id.volumeSeekBar);

        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        // The slider has ten steps of 0.1 each; progress 7 means volume 0.7.
        seekbarVolume.setMax(10);

        // The listener is attached after this call, so the initial position is not written back; a
        // session volume of 0.75 truncates to progress 7.
        seekbarVolume.setProgress((int)(mCastSession.getVolume() * 10));

        seekbarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // This also runs when the key handler in onResume calls setProgress, so key
                // presses send the same volume again and update the mute state.
                double deviceVolume = (double) i / 10;

                try {
                    mCastSession.setVolume(deviceVolume);

                    // The mini controller is looked up on each change and is null when the
                    // activity has no such fragment, which the checks below allow.
                    CustomMiniControllerFragment miniController = (CustomMiniControllerFragment)
                            getActivity().getSupportFragmentManager().findFragmentById(R.id.castMiniController);

                    // Only progress 0 mutes; any other step unmutes, so the mute state always
                    // follows the slider.
                    if (deviceVolume == 0) {
                        mCastSession.setMute(true);
                        if(miniController != null){
                            miniController.changeVolumeIcon(true);
                        }

                    } else {
                        mCastSession.setMute(false);
                        if(miniController != null){
                            miniController.changeVolumeIcon(false);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });



        return builder.create();
    }


    @Override
    public void onResume() {

        super.onResume();
        // This is set in onResume because getDialog() by then returns the dialog built in
        // onCreateDialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                        try {
                            // Rounding to one decimal keeps repeated steps on the 0.1 grid: 0.7 -
                            // 0.1 gives about 0.59999, which rounds to 0.6. Nothing stops it at
                            // zero, so 0.0 gives -0.1; any exception is swallowed and the key is
                            // still consumed.
                            double volumen = Math.round((mCastSession.getVolume() - 0.1) * 10.0) / 10.0;
                            mCastSession.setVolume(volumen);
                            seekbarVolume.setProgress((int) (volumen * 10));
                        } catch (Exception ex) {
                            //ignore
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                        try {
                            // This rounds the same way going up, so 0.3 + 0.1 gives 0.4.
                            double volumen = Math.round((mCastSession.getVolume() + 0.1) * 10.0) / 10.0;
                            mCastSession.setVolume(volumen);
                            seekbarVolume.setProgress((int) (volumen * 10));
                        } catch (Exception ex) {
                            //ignore
                        }
                        return true;
                    }
                }
                // Consume the remaining volume key events, pass everything else on
                return event.getAction() != KeyEvent.ACTION_UP
                        && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
            }

        });
    }
}

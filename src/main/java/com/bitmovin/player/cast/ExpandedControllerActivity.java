package com.bitmovin.player.cast;

/**
 * The default controller activity of a cast session: the Cast framework's expanded controls.
 */
public class ExpandedControllerActivity extends com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity {
}

// Stand-in for the VO player's native engine, its part in VOFragmentationManager: the default codec mode by OS level.
package voengine;

import android.os.Build;

import com.telvanex.voplayer.VOPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.telvanex.voplayer.VOFragmentationManager")
public class ShadowVOFragmentationManager {

    /** MediaCodec from Jelly Bean (API 16) on, as the player's codec check allows; software decoding below. */
    @Implementation
    protected static int _getDefaultCodecMode(int osVersion) {
        return osVersion >= Build.VERSION_CODES.JELLY_BEAN ? VOPlayer.CODECS_TYPE_HW_MC_TU : VOPlayer.CODECS_TYPE_SW;
    }
}

// Stand-in for AndEngine GLES1's SoundFactory: makes a silent Sound for an asset path without opening the file.
package org.anddev.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public class SoundFactory {
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(final String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    /** Declares IOException like a real load; this one never fails, as no file is read. */
    public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext,
            final String pAssetPath) throws IOException {
        final Sound sound = new Sound(pSoundManager, sAssetBasePath + pAssetPath);
        pSoundManager.add(sound);
        return sound;
    }
}

// Stand-in for AndEngine GLES1's MusicFactory: makes a silent Music for an asset path without opening the file.
package org.anddev.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

public class MusicFactory {
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(final String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    /** Declares IOException like a real load; this one never fails, as no file is read. */
    public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext,
            final String pAssetPath) throws IOException {
        final Music music = new Music(pMusicManager, sAssetBasePath + pAssetPath);
        pMusicManager.add(music);
        return music;
    }
}

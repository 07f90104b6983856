// Stand-in for AndEngine GLES1's Music: a music track's state (playing, position, volume, looping); the file is never opened.
package org.anddev.andengine.audio.music;

import org.anddev.andengine.audio.BaseAudioEntity;

public class Music extends BaseAudioEntity {
    private final String mAssetPath;
    private int mPositionMilliseconds;

    public Music(final MusicManager pMusicManager, final String pAssetPath) {
        super(pMusicManager);
        mAssetPath = pAssetPath;
    }

    public String getAssetPath() {
        return mAssetPath;
    }

    /** Readies a stopped track to play again from the start. */
    public void prepare() {
        mPositionMilliseconds = 0;
    }

    public void seekTo(final int pMilliseconds) {
        mPositionMilliseconds = pMilliseconds;
    }

    public int getPosition() {
        return mPositionMilliseconds;
    }

    @Override
    public void stop() {
        super.stop();
        mPositionMilliseconds = 0;
    }
}

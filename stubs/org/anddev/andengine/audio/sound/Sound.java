// Stand-in for AndEngine GLES1's Sound: a sound effect's state (playing, volume, looping); the file is never opened.
package org.anddev.andengine.audio.sound;

import org.anddev.andengine.audio.BaseAudioEntity;

public class Sound extends BaseAudioEntity {
    private final String mAssetPath;

    public Sound(final SoundManager pSoundManager, final String pAssetPath) {
        super(pSoundManager);
        mAssetPath = pAssetPath;
    }

    public String getAssetPath() {
        return mAssetPath;
    }
}

// Stand-in for AndEngine GLES1's MusicManager: keeps the Music it was given and their master volume.
package org.anddev.andengine.audio.music;

import org.anddev.andengine.audio.BaseAudioManager;

public class MusicManager extends BaseAudioManager<Music> {
    public MusicManager() {
    }
}

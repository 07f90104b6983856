// Stand-in for AndEngine GLES1's SoundManager: keeps the Sounds it was given and their master volume.
package org.anddev.andengine.audio.sound;

import org.anddev.andengine.audio.BaseAudioManager;

public class SoundManager extends BaseAudioManager<Sound> {
    public SoundManager() {
    }
}

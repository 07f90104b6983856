// Stand-in for AndEngine GLES1's IAudioManager: the manager an audio entity belongs to, with the master volume.
package org.anddev.andengine.audio;

public interface IAudioManager {
    float getMasterVolume();
}

// Stand-in for AndEngine GLES1's BaseAudioManager: keeps the audio entities it made and hands them master-volume changes.
package org.anddev.andengine.audio;

import java.util.ArrayList;

public abstract class BaseAudioManager<T extends BaseAudioEntity> implements IAudioManager {
    private final ArrayList<T> mAudioEntities = new ArrayList<T>();
    private float mMasterVolume = 1;

    public void add(final T pAudioEntity) {
        mAudioEntities.add(pAudioEntity);
    }

    public float getMasterVolume() {
        return mMasterVolume;
    }

    public void setMasterVolume(final float pMasterVolume) {
        mMasterVolume = pMasterVolume;
        for (final T audioEntity : mAudioEntities) {
            audioEntity.onMasterVolumeChanged(pMasterVolume);
        }
    }
}

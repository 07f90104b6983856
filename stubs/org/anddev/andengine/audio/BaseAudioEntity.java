// Stand-in for AndEngine GLES1's BaseAudioEntity: play, pause, stop, volume and looping state; nothing is ever heard.
package org.anddev.andengine.audio;

public abstract class BaseAudioEntity {
    private boolean mPlaying;
    private boolean mPaused;
    private boolean mLooping;
    private float mLeftVolume = 1;
    private float mRightVolume = 1;
    private float mMasterVolume = 1;

    /**
     * The master volume is copied once here and changes only through onMasterVolumeChanged, unlike
     * AndEngine, whose entity asks its audio manager each time.
     */
    public BaseAudioEntity(final IAudioManager pAudioManager) {
        if (pAudioManager != null) {
            mMasterVolume = pAudioManager.getMasterVolume();
        }
    }

    public void play() {
        mPlaying = true;
        mPaused = false;
    }

    /** Pauses a playing entity; resume() then continues it. */
    public void pause() {
        if (mPlaying) {
            mPlaying = false;
            mPaused = true;
        }
    }

    public void resume() {
        if (mPaused) {
            mPlaying = true;
            mPaused = false;
        }
    }

    public void stop() {
        mPlaying = false;
        mPaused = false;
    }

    public void release() {
        stop();
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setLooping(final boolean pLooping) {
        mLooping = pLooping;
    }

    public void setVolume(final float pVolume) {
        setVolume(pVolume, pVolume);
    }

    public void setVolume(final float pLeftVolume, final float pRightVolume) {
        mLeftVolume = pLeftVolume;
        mRightVolume = pRightVolume;
    }

    public float getLeftVolume() {
        return mLeftVolume;
    }

    public float getRightVolume() {
        return mRightVolume;
    }

    public void onMasterVolumeChanged(final float pMasterVolume) {
        mMasterVolume = pMasterVolume;
    }

    public float getMasterVolume() {
        return mMasterVolume;
    }
}

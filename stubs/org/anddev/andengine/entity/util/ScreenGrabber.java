// Stand-in for AndEngine GLES1's ScreenGrabber: there is no screen to grab, so it does nothing.
package org.anddev.andengine.entity.util;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

public class ScreenGrabber {
    public ScreenGrabber() {
    }

    public interface IScreenGrabberCallback {
        void onScreenGrabbed(Bitmap pBitmap, GL10 pGL);

        void onScreenGrabFailed(Exception pException);
    }
}

// Stand-in for AndEngine GLES1's Debug: writes to the Android log under the tag "AndEngine".
package org.anddev.andengine.util;

import android.util.Log;

public class Debug {
    private static final String TAG = "AndEngine";

    private Debug() {
    }

    public static void v(final String pMessage) {
        Log.v(TAG, pMessage);
    }

    public static void d(final String pMessage) {
        Log.d(TAG, pMessage);
    }

    public static void w(final String pMessage) {
        Log.w(TAG, pMessage);
    }

    public static void e(final String pMessage, final Throwable pThrowable) {
        Log.e(TAG, pMessage, pThrowable);
    }
}

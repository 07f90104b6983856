// Stand-in for AndEngine's MultiTouch extension check: the Android host here always reports multi-touch support.
package org.anddev.andengine.extension.input.touch.controller;

import android.content.Context;

public class MultiTouch {

    public static boolean isSupported(final Context pContext) {
        return true;
    }

    public static boolean isSupportedDistinct(final Context pContext) {
        return true;
    }
}

// Stand-in for AndEngine GLES1's FontFactory: builds a Font from a font file in the app's assets.
package org.anddev.andengine.opengl.font;

import android.content.Context;
import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.ITexture;

public class FontFactory {
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(final String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    public static Font createFromAsset(final ITexture pTexture, final Context pContext, final String pAssetPath,
            final float pSize, final boolean pAntiAlias, final int pColor) {
        final Typeface typeface = Typeface.createFromAsset(pContext.getAssets(), sAssetBasePath + pAssetPath);
        return new Font(pTexture, typeface, pSize, pAntiAlias, pColor);
    }
}

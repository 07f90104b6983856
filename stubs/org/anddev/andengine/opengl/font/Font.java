// Stand-in for AndEngine GLES1's Font: a typeface at a size (the texture is a GL matter, unused); measures text with android.graphics.Paint.
package org.anddev.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.ITexture;

public class Font {
    private final Paint mPaint = new Paint();

    public Font(final ITexture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias,
            final int pColor) {
        mPaint.setTypeface(pTypeface);
        mPaint.setTextSize(pSize);
        mPaint.setAntiAlias(pAntiAlias);
        mPaint.setColor(pColor);
    }

    /** Width in pixels of one line of text. */
    public float getStringWidth(final String pText) {
        return mPaint.measureText(pText);
    }

    /** Height in pixels of one line: ascent plus descent plus leading. */
    public float getLineHeight() {
        return mPaint.getFontMetricsInt(null);
    }
}

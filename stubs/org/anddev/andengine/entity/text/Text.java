// Stand-in for AndEngine GLES1's Text: a shape showing a string in a Font, sized by measuring each line with the Font.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

public class Text extends Shape {
    private final Font mFont;
    private String mText;
    private float mTextWidth;
    private float mTextHeight;

    public Text(final float pX, final float pY, final Font pFont, final String pText) {
        this(pX, pY, pFont, pText, HorizontalAlign.LEFT);
    }

    /** The alignment only matters for drawing, so it is not kept. */
    public Text(final float pX, final float pY, final Font pFont, final String pText,
            final HorizontalAlign pHorizontalAlign) {
        this(pX, pY, pFont, pText, measure(pFont, pText));
    }

    private Text(final float pX, final float pY, final Font pFont, final String pText, final float[] pSize) {
        super(pX, pY, pSize[0] / 2, pSize[1] / 2);
        mFont = pFont;
        mText = pText;
        mTextWidth = pSize[0];
        mTextHeight = pSize[1];
    }

    /** {width of the widest line, line count times the font's line height}. */
    private static float[] measure(final Font pFont, final String pText) {
        final String[] lines = pText.split("\n", -1);
        float width = 0;
        for (final String line : lines) {
            width = Math.max(width, pFont.getStringWidth(line));
        }
        return new float[] { width, lines.length * pFont.getLineHeight() };
    }

    public String getText() {
        return mText;
    }

    /** For ChangeableText: shows another string and takes its size. */
    protected void updateText(final String pText) {
        final float[] size = measure(mFont, pText);
        mText = pText;
        mTextWidth = size[0];
        mTextHeight = size[1];
    }

    @Override
    public float getWidth() {
        return mTextWidth;
    }

    @Override
    public float getHeight() {
        return mTextHeight;
    }
}

// Stand-in for AndEngine GLES1's ChangeableText: a Text whose string can be changed, up to a maximum number of characters.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;

public class ChangeableText extends Text {
    private final int mMaximumLength;

    /** The maximum length is the length of the first string. */
    public ChangeableText(final float pX, final float pY, final Font pFont, final String pText) {
        this(pX, pY, pFont, pText, pText.length());
    }

    public ChangeableText(final float pX, final float pY, final Font pFont, final String pText, final int pMaximumLength) {
        super(pX, pY, pFont, cut(pText, pMaximumLength));
        mMaximumLength = pMaximumLength;
    }

    /** Characters beyond the maximum length are dropped, as there is room for no more. */
    public void setText(final String pText) {
        updateText(cut(pText, mMaximumLength));
    }

    private static String cut(final String pText, final int pMaximumLength) {
        return pText.length() > pMaximumLength ? pText.substring(0, pMaximumLength) : pText;
    }
}

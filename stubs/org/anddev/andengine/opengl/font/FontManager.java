// Stand-in for AndEngine GLES1's FontManager: keeps the set of loaded fonts; nothing reaches GL.
package org.anddev.andengine.opengl.font;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class FontManager {
    private final Set<Font> mFontsLoaded = Collections.newSetFromMap(new IdentityHashMap<Font, Boolean>());

    public FontManager() {
    }

    public boolean loadFont(final Font pFont) {
        return mFontsLoaded.add(pFont);
    }

    public boolean isFontLoaded(final Font pFont) {
        return mFontsLoaded.contains(pFont);
    }
}

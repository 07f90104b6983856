// Stand-in for AndEngine GLES1's HorizontalAlign: how text lines are aligned.
package org.anddev.andengine.util;

public enum HorizontalAlign {
    LEFT,
    CENTER,
    RIGHT
}

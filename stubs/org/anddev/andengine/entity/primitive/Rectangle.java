// Stand-in for AndEngine GLES1's Rectangle: a plain coloured box (nothing is drawn), also a geometry holder for physics.
package org.anddev.andengine.entity.primitive;

public class Rectangle extends BaseRectangle {
    public Rectangle(final float pX, final float pY, final float pWidth, final float pHeight) {
        super(pX, pY, pWidth, pHeight);
    }
}

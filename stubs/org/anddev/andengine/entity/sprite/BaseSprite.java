// Stand-in for AndEngine GLES1's BaseSprite: a rectangle showing a texture region (nothing is drawn).
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class BaseSprite extends BaseRectangle {
    private static final int GL_STATIC_DRAW = 35044;

    private final BaseTextureRegion mRegion;
    private RectangleVertexBuffer mBuffer;

    public BaseSprite(final float pX, final float pY, final float pWidth, final float pHeight,
            final BaseTextureRegion pTextureRegion) {
        this(pX, pY, pWidth, pHeight, pTextureRegion, null);
    }

    public BaseSprite(final float pX, final float pY, final float pWidth, final float pHeight,
            final BaseTextureRegion pTextureRegion, final RectangleVertexBuffer pVertexBuffer) {
        super(pX, pY, pWidth, pHeight);
        mRegion = pTextureRegion;
        mBuffer = pVertexBuffer;
    }

    public BaseTextureRegion getTextureRegion() {
        return mRegion;
    }

    public RectangleVertexBuffer getVertexBuffer() {
        // The buffer is made on first request here, with static-draw usage; in AndEngine the
        // rectangle gets its buffer when constructed.
        if (mBuffer == null) {
            mBuffer = new RectangleVertexBuffer(GL_STATIC_DRAW, true);
        }
        return mBuffer;
    }
}

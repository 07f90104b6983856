// Stand-in for AndEngine GLES1's Entity: position, rotation, scale, colour, visibility, children in attach order,
// update handlers and entity modifiers. Nothing is drawn.
package org.anddev.andengine.entity;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;

public class Entity implements IEntity {
    private final float mInitialX;
    private final float mInitialY;
    private float mPosX;
    private float mPosY;
    private float mRotationDegrees;
    private float mRotationPivotX;
    private float mRotationPivotY;
    private float mScaleFactorX = 1;
    private float mScaleFactorY = 1;
    private float mScalePivotX;
    private float mScalePivotY;
    private float mColorRed = 1;
    private float mColorGreen = 1;
    private float mColorBlue = 1;
    private float mColorAlpha = 1;
    private boolean mShown = true;
    private boolean mUpdateIgnored;
    private IEntity mParentEntity;
    private Object mUserObject;
    private final ArrayList<IEntity> mChildList = new ArrayList<IEntity>();
    private final ArrayList<IUpdateHandler> mHandlerList = new ArrayList<IUpdateHandler>();
    private final ArrayList<IEntityModifier> mModifierList = new ArrayList<IEntityModifier>();

    public Entity() {
        this(0, 0, 0, 0);
    }

    /** For shapes: the rotation and scale centres both start at (pCenterX, pCenterY). Calls no overridable method. */
    protected Entity(final float pX, final float pY, final float pCenterX, final float pCenterY) {
        mInitialX = pX;
        mInitialY = pY;
        mPosX = pX;
        mPosY = pY;
        mRotationPivotX = pCenterX;
        mRotationPivotY = pCenterY;
        mScalePivotX = pCenterX;
        mScalePivotY = pCenterY;
    }

    // Position

    public float getX() {
        return mPosX;
    }

    public float getY() {
        return mPosY;
    }

    public void setPosition(final float pX, final float pY) {
        mPosX = pX;
        mPosY = pY;
    }

    public void setPosition(final IEntity pOtherEntity) {
        setPosition(pOtherEntity.getX(), pOtherEntity.getY());
    }

    // Visibility and update

    public boolean isVisible() {
        return mShown;
    }

    public void setVisible(final boolean pVisible) {
        mShown = pVisible;
    }

    public void setIgnoreUpdate(final boolean pIgnoreUpdate) {
        mUpdateIgnored = pIgnoreUpdate;
    }

    /**
     * The flag is ignored in this stub, since nothing is drawn; in AndEngine, enabling culling
     * lets a shape skip drawing while it lies outside the camera's view.
     */
    public void setCullingEnabled(final boolean pCullingEnabled) {
    }

    // Rotation

    public float getRotation() {
        return mRotationDegrees;
    }

    public void setRotation(final float pRotation) {
        mRotationDegrees = pRotation;
    }

    public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
        mRotationPivotX = pRotationCenterX;
        mRotationPivotY = pRotationCenterY;
    }

    // Scale

    public float getScaleX() {
        return mScaleFactorX;
    }

    public float getScaleY() {
        return mScaleFactorY;
    }

    public void setScale(final float pScale) {
        mScaleFactorX = pScale;
        mScaleFactorY = pScale;
    }

    public void setScale(final float pScaleX, final float pScaleY) {
        mScaleFactorX = pScaleX;
        mScaleFactorY = pScaleY;
    }

    public void setScaleX(final float pScaleX) {
        mScaleFactorX = pScaleX;
    }

    public void setScaleY(final float pScaleY) {
        mScaleFactorY = pScaleY;
    }

    public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
        mScalePivotX = pScaleCenterX;
        mScalePivotY = pScaleCenterY;
    }

    public void setScaleCenterX(final float pScaleCenterX) {
        mScalePivotX = pScaleCenterX;
    }

    // Colour

    public float getRed() {
        return mColorRed;
    }

    public float getGreen() {
        return mColorGreen;
    }

    public float getBlue() {
        return mColorBlue;
    }

    public float getAlpha() {
        return mColorAlpha;
    }

    public void setAlpha(final float pAlpha) {
        mColorAlpha = pAlpha;
    }

    public void setColor(final float pRed, final float pGreen, final float pBlue) {
        mColorRed = pRed;
        mColorGreen = pGreen;
        mColorBlue = pBlue;
    }

    public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
        mColorRed = pRed;
        mColorGreen = pGreen;
        mColorBlue = pBlue;
        mColorAlpha = pAlpha;
    }

    // User data

    public Object getUserData() {
        return mUserObject;
    }

    public void setUserData(final Object pUserData) {
        mUserObject = pUserData;
    }

    // Tree

    public IEntity getParent() {
        return mParentEntity;
    }

    public void setParent(final IEntity pEntity) {
        mParentEntity = pEntity;
    }

    public boolean hasParent() {
        return mParentEntity != null;
    }

    public int getChildCount() {
        return mChildList.size();
    }

    public IEntity getChild(final int pIndex) {
        return mChildList.get(pIndex);
    }

    public int getChildIndex(final IEntity pEntity) {
        for (int i = 0; i < mChildList.size(); i++) {
            if (mChildList.get(i) == pEntity) {
                return i;
            }
        }
        return -1;
    }

    public void attachChild(final IEntity pEntity) {
        checkAttachable(pEntity);
        mChildList.add(pEntity);
        pEntity.setParent(this);
    }

    public boolean attachChild(final IEntity pEntity, final int pIndex) {
        checkAttachable(pEntity);
        mChildList.add(pIndex, pEntity);
        pEntity.setParent(this);
        return true;
    }

    private void checkAttachable(final IEntity pEntity) {
        if (pEntity.hasParent()) {
            throw new IllegalStateException("The entity already has a parent; detach it first.");
        }
    }

    public boolean detachChild(final IEntity pEntity) {
        final int index = getChildIndex(pEntity);
        if (index < 0) {
            return false;
        }
        mChildList.remove(index);
        pEntity.setParent(null);
        return true;
    }

    public void detachChildren() {
        final ArrayList<IEntity> children = new ArrayList<IEntity>(mChildList);
        mChildList.clear();
        for (final IEntity child : children) {
            child.setParent(null);
        }
    }

    public boolean detachSelf() {
        final IEntity parent = mParentEntity;
        return parent != null && parent.detachChild(this);
    }

    // Update handlers

    public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
        if (pUpdateHandler != null) {
            mHandlerList.add(pUpdateHandler);
        }
    }

    public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
        return removeByIdentity(mHandlerList, pUpdateHandler);
    }

    // Entity modifiers

    public void registerEntityModifier(final IEntityModifier pEntityModifier) {
        if (pEntityModifier != null) {
            mModifierList.add(pEntityModifier);
        }
    }

    public boolean unregisterEntityModifier(final IEntityModifier pEntityModifier) {
        return removeByIdentity(mModifierList, pEntityModifier);
    }

    public void clearEntityModifiers() {
        mModifierList.clear();
    }

    private static boolean removeByIdentity(final ArrayList<?> pList, final Object pItem) {
        if (pItem == null) {
            return false;
        }
        for (int i = 0; i < pList.size(); i++) {
            if (pList.get(i) == pItem) {
                pList.remove(i);
                return true;
            }
        }
        return false;
    }

    private static boolean containsByIdentity(final ArrayList<?> pList, final Object pItem) {
        for (int i = 0; i < pList.size(); i++) {
            if (pList.get(i) == pItem) {
                return true;
            }
        }
        return false;
    }

    // Update

    public void onUpdate(final float pSecondsElapsed) {
        if (!mUpdateIgnored) {
            onManagedUpdate(pSecondsElapsed);
        }
    }

    /** Runs the update handlers, then the entity modifiers, then the children, each over a snapshot. */
    protected void onManagedUpdate(final float pSecondsElapsed) {
        for (final IUpdateHandler handler : new ArrayList<IUpdateHandler>(mHandlerList)) {
            if (containsByIdentity(mHandlerList, handler)) {
                handler.onUpdate(pSecondsElapsed);
            }
        }
        for (final IEntityModifier modifier : new ArrayList<IEntityModifier>(mModifierList)) {
            if (containsByIdentity(mModifierList, modifier)) {
                modifier.onUpdate(pSecondsElapsed, this);
                // Judged after the update (and its listeners): a modifier reset inside them keeps running.
                if (modifier.isFinished() && modifier.isRemoveWhenFinished()) {
                    removeByIdentity(mModifierList, modifier);
                }
            }
        }
        for (final IEntity child : new ArrayList<IEntity>(mChildList)) {
            if (child.getParent() == this) {
                child.onUpdate(pSecondsElapsed);
            }
        }
    }

    /** Back to the start state: initial position, no rotation, scale 1, white and opaque, visible and updated. */
    public void reset() {
        // Only the fields below are restored in this stub; AndEngine's reset also resets the
        // entity's registered modifiers and each of its children.
        mPosX = mInitialX;
        mPosY = mInitialY;
        mRotationDegrees = 0;
        mScaleFactorX = 1;
        mScaleFactorY = 1;
        mColorRed = 1;
        mColorGreen = 1;
        mColorBlue = 1;
        mColorAlpha = 1;
        mShown = true;
        mUpdateIgnored = false;
    }

    // Coordinates

    /** Applies scale (about the scale centre), rotation (about the rotation centre, clockwise in y-down), position, then the parents'. */
    public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
        float x = (pX - mScalePivotX) * mScaleFactorX + mScalePivotX;
        float y = (pY - mScalePivotY) * mScaleFactorY + mScalePivotY;
        if (mRotationDegrees != 0) {
            final double rad = Math.toRadians(mRotationDegrees);
            final float cos = (float) Math.cos(rad);
            final float sin = (float) Math.sin(rad);
            final float dx = x - mRotationPivotX;
            final float dy = y - mRotationPivotY;
            x = mRotationPivotX + dx * cos - dy * sin;
            y = mRotationPivotY + dx * sin + dy * cos;
        }
        x += mPosX;
        y += mPosY;
        if (mParentEntity != null) {
            return mParentEntity.convertLocalToSceneCoordinates(x, y);
        }
        return new float[] { x, y };
    }

    /** The inverse of convertLocalToSceneCoordinates. */
    public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
        float x = pX;
        float y = pY;
        if (mParentEntity != null) {
            final float[] inParent = mParentEntity.convertSceneToLocalCoordinates(pX, pY);
            x = inParent[0];
            y = inParent[1];
        }
        x -= mPosX;
        y -= mPosY;
        if (mRotationDegrees != 0) {
            final double rad = Math.toRadians(-mRotationDegrees);
            final float cos = (float) Math.cos(rad);
            final float sin = (float) Math.sin(rad);
            final float dx = x - mRotationPivotX;
            final float dy = y - mRotationPivotY;
            x = mRotationPivotX + dx * cos - dy * sin;
            y = mRotationPivotY + dx * sin + dy * cos;
        }
        x = (mScaleFactorX == 0) ? mScalePivotX : (x - mScalePivotX) / mScaleFactorX + mScalePivotX;
        y = (mScaleFactorY == 0) ? mScalePivotY : (y - mScalePivotY) / mScaleFactorY + mScalePivotY;
        return new float[] { x, y };
    }
}

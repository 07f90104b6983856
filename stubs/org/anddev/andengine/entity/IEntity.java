// Stand-in for AndEngine GLES1's IEntity: a node of the scene tree with a transform, colour and modifiers.
package org.anddev.andengine.entity;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;

/**
 * Declares only part of AndEngine's IEntity: its z-index, user-data and update-handler members are
 * absent here.
 */
public interface IEntity extends IUpdateHandler {
    float getX();

    float getY();

    void setPosition(float pX, float pY);

    void setPosition(IEntity pOtherEntity);

    boolean isVisible();

    void setVisible(boolean pVisible);

    float getRotation();

    void setRotation(float pRotation);

    float getScaleX();

    float getScaleY();

    void setScale(float pScale);

    void setScale(float pScaleX, float pScaleY);

    float getRed();

    float getGreen();

    float getBlue();

    float getAlpha();

    void setAlpha(float pAlpha);

    void setColor(float pRed, float pGreen, float pBlue);

    void setColor(float pRed, float pGreen, float pBlue, float pAlpha);

    IEntity getParent();

    void setParent(IEntity pEntity);

    boolean hasParent();

    int getChildCount();

    IEntity getChild(int pIndex);

    int getChildIndex(IEntity pEntity);

    void attachChild(IEntity pEntity);

    boolean attachChild(IEntity pEntity, int pIndex);

    boolean detachChild(IEntity pEntity);

    void detachChildren();

    boolean detachSelf();

    void registerEntityModifier(IEntityModifier pEntityModifier);

    boolean unregisterEntityModifier(IEntityModifier pEntityModifier);

    void clearEntityModifiers();

    float[] convertLocalToSceneCoordinates(float pX, float pY);

    float[] convertSceneToLocalCoordinates(float pX, float pY);
}

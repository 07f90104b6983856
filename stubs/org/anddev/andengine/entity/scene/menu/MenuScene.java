// Stand-in for AndEngine GLES1's MenuScene: a camera scene of menu items. A down or move over an item selects it,
// leaving it or lifting unselects it, and an up over an item reports a click to the listener.
package org.anddev.andengine.entity.scene.menu;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.scene.menu.animator.IMenuAnimator;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.input.touch.TouchEvent;

public class MenuScene extends CameraScene {
    private final ArrayList<IMenuItem> mItems = new ArrayList<IMenuItem>();
    private IMenuAnimator mAnimator;
    private IOnMenuItemClickListener mClickListener;
    private IMenuItem mSelectedItem;

    public MenuScene(final Camera pCamera) {
        super(pCamera);
        super.setOnAreaTouchListener(new IOnAreaTouchListener() {
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea,
                    final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                return onItemTouched(pSceneTouchEvent, (IMenuItem) pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        });
    }

    /** Attaches the item and registers it as a touch area. */
    public void addMenuItem(final IMenuItem pMenuItem) {
        mItems.add(pMenuItem);
        attachChild(pMenuItem);
        registerTouchArea(pMenuItem);
    }

    public void setMenuAnimator(final IMenuAnimator pMenuAnimator) {
        mAnimator = pMenuAnimator;
    }

    public void setOnMenuItemClickListener(final IOnMenuItemClickListener pListener) {
        mClickListener = pListener;
    }

    /** Lets the animator lay out the items, then start their appearance. */
    public void buildAnimations() {
        prepareAnimations();
        if (mAnimator != null) {
            mAnimator.buildAnimations(mItems, getCamera().getWidth(), getCamera().getHeight());
        }
    }

    public void prepareAnimations() {
        if (mAnimator != null) {
            mAnimator.prepareAnimations(mItems, getCamera().getWidth(), getCamera().getHeight());
        }
    }

    /** Closes this menu (and any child scene of it) and drops the selection. */
    public void back() {
        super.back();
        unselect();
    }

    /** True only when an item took the touch; a touch that misses every item unselects. */
    public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
        final boolean handled = super.onSceneTouchEvent(pSceneTouchEvent);
        if (!handled) {
            unselect();
        }
        return handled;
    }

    private boolean onItemTouched(final TouchEvent pSceneTouchEvent, final IMenuItem pMenuItem, final float pLocalX,
            final float pLocalY) {
        if (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove()) {
            if (mSelectedItem != pMenuItem) {
                unselect();
                mSelectedItem = pMenuItem;
                pMenuItem.onSelected();
            }
        } else {
            unselect();
            if (pSceneTouchEvent.isActionUp() && mClickListener != null) {
                mClickListener.onMenuItemClicked(this, pMenuItem, pLocalX, pLocalY);
            }
        }
        return true;
    }

    private void unselect() {
        final IMenuItem selected = mSelectedItem;
        if (selected != null) {
            mSelectedItem = null;
            selected.onUnselected();
        }
    }

    public interface IOnMenuItemClickListener {
        boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY);
    }
}

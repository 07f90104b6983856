// Stand-in for AndEngine GLES1's CameraScene: a scene laid out in camera coordinates. Touches reach its areas and
// listeners converted from scene to camera coordinates (minus the camera's top-left); child scenes get scene coordinates.
package org.anddev.andengine.entity.scene;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.input.touch.TouchEvent;

public class CameraScene extends Scene {
    private Camera mViewCamera;

    public CameraScene() {
    }

    public CameraScene(final Camera pCamera) {
        mViewCamera = pCamera;
    }

    public Camera getCamera() {
        return mViewCamera;
    }

    public void setCamera(final Camera pCamera) {
        mViewCamera = pCamera;
    }

    public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
        final Camera camera = mViewCamera;
        if (camera == null) {
            return super.onSceneTouchEvent(pSceneTouchEvent);
        }
        final float left = camera.getMinX();
        final float top = camera.getMinY();
        pSceneTouchEvent.offset(-left, -top);
        try {
            return super.onSceneTouchEvent(pSceneTouchEvent);
        } finally {
            pSceneTouchEvent.offset(left, top);
        }
    }

    protected boolean onChildSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
        final Camera camera = mViewCamera;
        if (camera == null) {
            return super.onChildSceneTouchEvent(pSceneTouchEvent);
        }
        final float left = camera.getMinX();
        final float top = camera.getMinY();
        pSceneTouchEvent.offset(left, top);
        try {
            return super.onChildSceneTouchEvent(pSceneTouchEvent);
        } finally {
            pSceneTouchEvent.offset(-left, -top);
        }
    }
}

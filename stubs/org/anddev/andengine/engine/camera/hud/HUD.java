// Stand-in for AndEngine GLES1's HUD: a camera scene over the game; the Engine hands it touches first, the Camera updates it.
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.entity.scene.CameraScene;

public class HUD extends CameraScene {

    public HUD() {
        super();
    }
}

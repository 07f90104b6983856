// Stand-in for AndEngine GLES1's BaseOnScreenControl: the HUD base type of on-screen controls.
package org.anddev.andengine.engine.camera.hud.controls;

import org.anddev.andengine.engine.camera.hud.HUD;

public abstract class BaseOnScreenControl extends HUD {

    public BaseOnScreenControl() {
        super();
    }
}

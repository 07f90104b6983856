// Stand-in for AndEngine GLES1's IBackground: what a scene is drawn over (nothing is drawn).
package org.anddev.andengine.entity.scene.background;

public interface IBackground {
}

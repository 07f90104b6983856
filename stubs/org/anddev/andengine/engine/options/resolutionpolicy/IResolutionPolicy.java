// Stand-in for AndEngine GLES1's IResolutionPolicy: how the render surface is sized; nothing is drawn, so it is a type only.
package org.anddev.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}

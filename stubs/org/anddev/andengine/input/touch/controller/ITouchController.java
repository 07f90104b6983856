// Stand-in for AndEngine GLES1's ITouchController: the engine's touch controller type (single or multi touch).
package org.anddev.andengine.input.touch.controller;

public interface ITouchController {
}

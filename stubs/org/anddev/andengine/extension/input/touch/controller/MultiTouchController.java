// Stand-in for AndEngine's MultiTouchController: marks an engine as multi-touch; the engine already hands on every pointer.
package org.anddev.andengine.extension.input.touch.controller;

import org.anddev.andengine.input.touch.controller.ITouchController;

public class MultiTouchController implements ITouchController {
}

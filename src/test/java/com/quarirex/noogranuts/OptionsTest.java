// Covers the options screen (main menu item 7): control type buttons, the tilt seek bar, saving on back, restart.
package com.quarirex.noogranuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.quarirex.noogranuts.scenes.GameClassicScene;
import com.quarirex.noogranuts.scenes.GameMenuScene;
import com.quarirex.noogranuts.scenes.GameTiltAdjustScene;

import org.anddev.andengine.engine.camera.hud.controls.AnalogOnScreenControl;
import org.anddev.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Drives the options screen through one game host: each control-type click is checked against the
 * stored control type and against the current scene's child scene. A slider move is read back
 * before and after back, then again after a restart from the values stored under "controlType" and
 * "tiltAdjust". The two helpers read that state: the seek bar counts as shown while it has a
 * parent view, and the on-screen control is the current scene's child scene, null for tilt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class OptionsTest {
	/**
	 * Created with the test instance; startGame and restartGame are both called on this same host.
	 */
	private final GameHost host = new GameHost();

	private boolean seekBarShown() {
		return host.mActivity.mSeekBar.getParent() != null;
	}

	private Scene control() {
		return host.scene().getChildScene();
	}

	@Test
	public void controlTypeAndTiltAreChosenSavedOnBackAndKeptAfterRestart() {
		host.startGame().waitSeconds(4);
		assertTrue(host.click(7));
		assertTrue(host.scene() instanceof GameTiltAdjustScene);
		assertTrue("the seek bar shows after 0.25 s", host.waitUntil(1, this::seekBarShown));
		assertEquals(50, host.mActivity.mSeekBar.getProgress());
		assertNull("tilt by default: no on-screen control", control());

		assertTrue(host.click(1));
		assertEquals(1, host.mActivity.mGameSettings.getControlType());
		assertTrue(control() instanceof AnalogOnScreenControl);
		assertTrue(host.click(0));
		assertEquals(0, host.mActivity.mGameSettings.getControlType());
		// Switching back to tilt takes the control away only after a short delay, so this polls
		// for up to 0.5 s instead of asserting at once.
		assertTrue(host.waitUntil(0.5, () -> control() == null));
		assertTrue(host.click(2));
		assertEquals(2, host.mActivity.mGameSettings.getControlType());
		assertTrue(control() instanceof GameClassicScene.LeftRightControl);

		// The progress moves to 80 at once, but getTiltAdjust keeps 50 until back is pressed.
		host.mActivity.mSeekBar.setProgress(80);
		host.waitSeconds(0.1);
		assertEquals("the tilt is saved only on back", 50, host.mActivity.mGameSettings.getTiltAdjust());
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.scene() instanceof GameMenuScene);
		assertFalse("the seek bar is removed when leaving", seekBarShown());
		assertEquals(80, host.mActivity.mGameSettings.getTiltAdjust());

		// After the restart the values are read by key from GameHost.settings(), so they come from
		// what was stored, not from the old settings object.
		host.restartGame().waitSeconds(4);
		assertEquals(2, GameHost.settings().get("controlType"));
		assertEquals(80, GameHost.settings().get("tiltAdjust"));
		assertTrue(host.click(7));
		assertTrue(host.waitUntil(1, this::seekBarShown));
		assertEquals(80, host.mActivity.mSeekBar.getProgress());
		assertTrue("the kept control type is applied", control() instanceof GameClassicScene.LeftRightControl);
		host.key(KeyEvent.KEYCODE_BACK);
		assertFalse(seekBarShown());
		assertEquals(80, host.mActivity.mGameSettings.getTiltAdjust());
	}
}

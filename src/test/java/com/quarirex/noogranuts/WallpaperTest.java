package com.quarirex.noogranuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.quarirex.noogranuts.objects.physics.player.Player;
import com.quarirex.noogranuts.scenes.AbstractGameBase;
import com.quarirex.noogranuts.scenes.GameWallpaperScene;

import java.lang.reflect.Field;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Covers the live wallpaper: surface size to camera and scene, home-screen offsets moving the camera,
// a touch making the squirrel jump, hiding and showing pausing and resuming it; and the camera rules per aspect.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class WallpaperTest {
	private GameHost mHost;

	@Before
	public void setUp() {
		mHost = new GameHost().startWallpaper();
	}

	@After
	public void tearDown() {
		GameHost.restoreScreenSize();
	}

	private void offset(final float pOffset) {
		mHost.mWallpaper.onOffsetsChanged(pOffset, 0, 0.25f, 0, (int) (-pOffset * mHost.engine().getSurfaceWidth()), 0);
		mHost.waitSeconds(0.1);
	}

	private String camera() {
		final Camera camera = mHost.engine().getCamera();
		return camera.getMinX() + "," + camera.getMinY() + " " + camera.getWidth() + "x" + camera.getHeight();
	}

	/** Positions of the visible sprites in the falling layer, which only change while the game runs. */
	private String falling() {
		return positions(((AbstractGameBase) mHost.scene()).mLayerFalling);
	}

	private static String positions(final IEntity pEntity) {
		String out = pEntity.getChildCount() == 0 && pEntity.isVisible() ? pEntity.getX() + "," + pEntity.getY() + " " : "";
		for (int i = 0; i < pEntity.getChildCount(); i++) {
			out += positions(pEntity.getChild(i));
		}
		return out;
	}

	@Test
	public void wallpaperFollowsSurfaceScrollTouchAndVisibility() throws Exception {
		mHost.mWallpaper.onSurfaceChanged(480, 800);
		mHost.mWallpaper.onVisibilityChanged(true);
		// A narrow surface: camera 480*480/800 = 288 wide, centred, at the bottom of the 960-high scene.
		assertTrue(mHost.scene() instanceof GameWallpaperScene);
		assertEquals("256.0,480.0 288.0x480.0", camera());
		mHost.waitSeconds(2);

		// Home-screen scroll: first page shows the scene's left edge, last page its right edge.
		offset(0);
		assertEquals(0, mHost.engine().getCamera().getMinX(), 0.5f);
		offset(1);
		assertEquals(800, mHost.engine().getCamera().getMaxX(), 0.5f);

		// A touch anywhere makes the squirrel jump, once it has landed.
		final Field field = GameWallpaperScene.class.getDeclaredField("mPlayer");
		field.setAccessible(true);
		final Player player = (Player) field.get(mHost.scene());
		assertTrue("the squirrel never lands", mHost.waitUntil(5, () -> !player.mJumping));
		final float standing = player.mSpriteHead.convertLocalToSceneCoordinates(0, 0)[1];
		mHost.touch(MotionEvent.ACTION_DOWN, 240, 400);
		mHost.touch(MotionEvent.ACTION_UP, 240, 400);
		assertTrue(player.mJumping);
		mHost.waitSeconds(0.2);
		final float jumping = player.mSpriteHead.convertLocalToSceneCoordinates(0, 0)[1];
		assertTrue("no jump: head at " + standing + ", then " + jumping, jumping < standing - 20);

		// Hidden: the engine stops and nothing moves; shown: it runs again.
		mHost.waitSeconds(2);
		mHost.mWallpaper.onVisibilityChanged(false);
		assertFalse(mHost.engine().isRunning());
		final String hidden = falling();
		mHost.waitSeconds(1);
		assertEquals(hidden, falling());
		mHost.mWallpaper.onVisibilityChanged(true);
		assertTrue(mHost.engine().isRunning());
		mHost.waitSeconds(0.5);
		assertNotEquals(hidden, falling());
	}

	@Test
	public void cameraPerAspect() {
		// Offsets before any surface (no scene yet) are ignored.
		mHost.mWallpaper.onOffsetsChanged(1, 0, 0.25f, 0, -480, 0);

		// A wide surface keeps the width at 800 and shrinks the height (800 / (1280/720) = 450), at the scene bottom.
		mHost.mWallpaper.onSurfaceChanged(1280, 720);
		final Scene wide = mHost.scene();
		assertTrue(wide instanceof GameWallpaperScene);
		final Camera camera = mHost.engine().getCamera();
		assertEquals(800, camera.getWidth(), 0.5f);
		assertEquals(450, camera.getHeight(), 0.01f);
		assertEquals(960, camera.getMaxY(), 0.01f);
		mHost.waitSeconds(0.5);

		// The next size starts from 800x480 again and gets a new scene.
		mHost.mWallpaper.onSurfaceChanged(480, 800);
		assertNotSame(wide, mHost.scene());
		assertTrue(mHost.scene() instanceof GameWallpaperScene);
		assertEquals("256.0,480.0 288.0x480.0", camera());
		mHost.waitSeconds(0.5);
		assertTrue(mHost.engine().isRunning());
	}
}

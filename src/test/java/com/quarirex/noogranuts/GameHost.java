/*
 * Drives the game activity or the live wallpaper service under Robolectric and reads back what
 * their scenes show. startGame sets mActivity and startWallpaper sets mWallpaper; each input and
 * each screen read uses the activity when it is set and the wallpaper otherwise. Every input is
 * followed by a short waitSeconds so the main looper runs the frames that react to it. Screen
 * reads walk the visible entity tree of the scene chain and the HUD, tag each entity with whether
 * it lies in camera space, and convert its points to surface pixels. show joins these reads into
 * one report; because it drains started activities and advances the log cursor, a second call
 * reports those only when new ones have arrived.
 */
package com.quarirex.noogranuts;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quarirex.noogranuts.activities.GameActivity;
import com.quarirex.noogranuts.objects.physics.player.Player;
import com.quarirex.noogranuts.resources.GameSpriteGroup;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;
import com.quarirex.noogranuts.scenes.GameClassicScene;
import com.quarirex.noogranuts.scenes.GameWallpaperScene;
import com.quarirex.noogranuts.settings.GameSettings;
import com.quarirex.noogranuts.wallpaper.LiveWallpaperService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * Plays Android's part for the game and the wallpaper under Robolectric: starts them, moves the clock, hands them
 * touches, keys, tilts and dialog answers, and reads what the screen shows. Used by Play and by the tests.
 */
public class GameHost {
	public ActivityController<GameActivity> mActivityController;
	public GameActivity mActivity;
	public LiveWallpaperService mWallpaper;
	/**
	 * The constructor registers this sensor with the shadow SensorManager so the game can find an
	 * accelerometer, and tilt sends its events from this same object.
	 */
	private final Sensor mAccelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	/**
	 * Count of "StandIn" log entries already returned by standInCalls; it only grows, so each call
	 * returns only the entries appended since the previous one.
	 */
	private int mLogsShown;

	public GameHost() {
		shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE)).addSensor(mAccelerometer);
	}

	/** A field of a scene or game object that no public member gives. */
	@SuppressWarnings("unchecked")
	public static <T> T field(final Object pObject, final String pName) {
		// getDeclaredField sees only one class's own fields, so the loop climbs the superclasses;
		// the first match wins, so a subclass field hides a superclass field of the same name.
		for (Class<?> type = pObject.getClass(); type != null; type = type.getSuperclass()) {
			try {
				final java.lang.reflect.Field field = type.getDeclaredField(pName);
				field.setAccessible(true);
				return (T) field.get(pObject);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		// Reached when no class in the chain declares the name, for example when the name is
		// misspelled.
		throw new IllegalStateException("no field " + pName);
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public GameHost startGame() {
		// setup() takes the activity through create, start, postCreate, resume and visible, so it
		// is resumed when this returns.
		mActivityController = Robolectric.buildActivity(GameActivity.class).setup();
		mActivity = mActivityController.get();
		return this;
	}

	public GameHost startWallpaper() {
		// Only create() is run on the service; it is not bound or started.
		mWallpaper = Robolectric.buildService(LiveWallpaperService.class).create().get();
		return this;
	}

	/** Puts back the 800x480 sizes that the wallpaper's surface rewrites in the game's statics. */
	public static void restoreScreenSize() {
		AbstractGameBase.SCENE_WIDTH = 800;
		AbstractGameBase.CAMERA_WIDTH = 800;
		AbstractGameBase.SCENE_HEIGHT = 960;
		AbstractGameBase.CAMERA_HEIGHT = 480;
	}

	/** Restarts the activity, as Android does after the process was ended. */
	public GameHost restartGame() {
		// The old activity finishes its lifecycle before a new controller is built; values in
		// SharedPreferences carry over to the new one.
		mActivityController.pause().stop().destroy();
		return startGame();
	}

	public Engine engine() {
		// When both have been started, the activity's engine is used.
		return mActivity != null ? mActivity.getEngine() : mWallpaper.getEngine();
	}

	public Scene scene() {
		return engine().getScene();
	}

	/** Lets the given seconds of the game's clock pass, frame by frame, and gives background threads time too. */
	public void waitSeconds(final double pSeconds) {
		// Each step advances the main looper's clock by 50 ms, so a request rounds up to whole
		// steps: 0.12 s runs at ms 0, 50 and 100, which is three steps or 150 ms. The 1 ms real
		// sleep lets other threads run between steps.
		for (long ms = 0; ms < pSeconds * 1000; ms += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(1);
		}
		// Runs anything already due at the new clock time without advancing it; for a zero request
		// this is the only work done.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void sleep(final long pMillis) {
		try {
			Thread.sleep(pMillis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Waits up to pSeconds of the game's clock until the check holds. */
	public boolean waitUntil(final double pSeconds, final java.util.function.BooleanSupplier pCheck) {
		// The check runs before each 0.1 s step and once more at the end, so a check that already
		// holds returns without moving the clock. Adding 0.1 to a double can fall just short of
		// the bound, so the loop may take one step more than pSeconds / 0.1.
		for (double s = 0; s < pSeconds; s += 0.1) {
			if (pCheck.getAsBoolean()) {
				return true;
			}
			waitSeconds(0.1);
		}
		return pCheck.getAsBoolean();
	}

	// ===========================================================
	// Input
	// ===========================================================

	public void touch(final int pAction, final float pX, final float pY) {
		final long now = SystemClock.uptimeMillis();
		final MotionEvent event = MotionEvent.obtain(now, now, pAction, pX, pY, 0);
		// With the activity, the event goes to the first child of the content frame; with the
		// wallpaper, it goes straight to the service's onTouchEvent.
		if (mActivity != null) {
			((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0).dispatchTouchEvent(event);
		} else {
			mWallpaper.onTouchEvent(event);
		}
		waitSeconds(0.05);
	}

	public void tap(final float pX, final float pY) {
		touch(MotionEvent.ACTION_DOWN, pX, pY);
		touch(MotionEvent.ACTION_UP, pX, pY);
	}

	/** Taps the centre of the shown menu item with this id; false when none is shown. */
	public boolean click(final int pId) {
		for (final float[] item : menuItems()) {
			if ((int) item[0] == pId) {
				// menuItems gives the top-left corner and the size, so half of each is added: an
				// item at 100,200 of size 80x40 is tapped at 140,220.
				tap(item[1] + item[3] / 2, item[2] + item[4] / 2);
				return true;
			}
		}
		return false;
	}

	public void tilt(final float pX, final float pY, final float pZ) {
		shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(mAccelerometer)
				.setValues(new float[] { pX, pY, pZ }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
		waitSeconds(0.05);
	}

	public void key(final int pKeyCode) {
		// Only a key-down is sent, and it needs mActivity, so this does not work for the
		// wallpaper.
		mActivity.onKeyDown(pKeyCode, new KeyEvent(KeyEvent.ACTION_DOWN, pKeyCode));
		waitSeconds(0.05);
	}

	/** Presses a button of the open dialog (AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE); false when none opens. */
	public boolean dialog(final int pWhich) {
		final AlertDialog dialog = awaitDialog();
		if (dialog == null) {
			return false;
		}
		dialog.getButton(pWhich).performClick();
		waitSeconds(0.05);
		return true;
	}

	/** The open dialog, waiting a few seconds of real time for one that a background thread brings. */
	public AlertDialog awaitDialog() {
		// Up to 100 tries of 30 ms real sleep, about 3 s, each followed by an idle that runs
		// queued main-looper work without advancing the game clock. This lets a dialog that
		// another thread posts reach the looper.
		for (int i = 0; i < 100 && openDialog() == null; i++) {
			sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return openDialog();
	}

	// ===========================================================
	// Screen
	// ===========================================================

	/** Screen pixels per camera unit. */
	private float[] screenScale() {
		final Camera camera = engine().getCamera();
		// While the surface reports no size, the camera's own size is used, which makes the scale
		// 1. An 800-unit camera on a 1600-pixel surface gives 2.
		final float width = engine().getSurfaceWidth() > 0 ? engine().getSurfaceWidth() : camera.getWidth();
		final float height = engine().getSurfaceHeight() > 0 ? engine().getSurfaceHeight() : camera.getHeight();
		return new float[] { width / camera.getWidth(), height / camera.getHeight() };
	}

	/** The shown menu items as {id, x, y, width, height} in screen pixels. */
	public List<float[]> menuItems() {
		final List<float[]> items = new ArrayList<float[]>();
		final float[] scale = screenScale();
		for (final Object[] found : shown()) {
			if (found[0] instanceof IMenuItem) {
				final IMenuItem item = (IMenuItem) found[0];
				// The item's local 0,0 is its top-left corner. The size is the scaled size times
				// the screen scale, so a 100-unit item at scale 2 reports 200.
				final float[] topLeft = onScreen(item, 0, 0, (Boolean) found[1]);
				items.add(new float[] { item.getID(), topLeft[0], topLeft[1],
						item.getWidthScaled() * scale[0], item.getHeightScaled() * scale[1] });
			}
		}
		return items;
	}

	/** A point of an entity, in its own coordinates, in screen pixels. */
	private float[] onScreen(final IEntity pEntity, final float pX, final float pY, final boolean pInCamera) {
		final Camera camera = engine().getCamera();
		final float[] point = pEntity.convertLocalToSceneCoordinates(pX, pY);
		final float[] scale = screenScale();
		// Camera-space entities already sit relative to the view, so only scene-space points are
		// shifted by the camera's min corner: at scale 1, a scene y of 700 with a camera minY of
		// 480 lands at 220.
		return new float[] { (pInCamera ? point[0] : point[0] - camera.getMinX()) * scale[0],
				(pInCamera ? point[1] : point[1] - camera.getMinY()) * scale[1] };
	}

	/** The numbers shown in digit tiles (GameScore, GameTimer) as "value at x,y", read from their visible tiles. */
	public List<String> numbers() {
		final GameTextures textures = mActivity != null ? mActivity.mGameTextures : mWallpaper.mGameTextures;
		final List<String> numbers = new ArrayList<String>();
		for (final Object[] found : shown()) {
			if (!(found[0] instanceof GameSpriteGroup)) {
				continue;
			}
			final IEntity group = (IEntity) found[0];
			String digits = "";
			float[] at = null;
			// Scans the children from last to first and stops at the first one that is not an
			// AnimatedSprite cut from one of the two digit textures, so only the trailing run of
			// digit tiles is read. Each visible tile's index is appended as a digit, so the last
			// child gives the first character. at keeps the position of the first visible tile
			// met.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				if (!(group.getChild(i) instanceof AnimatedSprite)) {
					break;
				}
				final AnimatedSprite digit = (AnimatedSprite) group.getChild(i);
				final TiledTextureRegion region = digit.getTextureRegion();
				if (!isDigit(region, textures.mTextureRegionScoreLarge) && !isDigit(region, textures.mTextureRegionScore)) {
					break;
				}
				if (digit.isVisible()) {
					digits += region.getCurrentTileIndex();
					at = at != null ? at : onScreen(digit, 0, 0, (Boolean) found[1]);
				}
			}
			// A group with no visible digit tile is left out.
			if (at != null) {
				numbers.add(String.format("%s at %.0f,%.0f", digits, at[0], at[1]));
			}
		}
		return numbers;
	}

	private static boolean isDigit(final TiledTextureRegion pRegion, final TiledTextureRegion pDigits) {
		// Regions are matched by texture and by position within it, not by identity, so a separate
		// region object cut from the same place still counts.
		return pDigits != null && pRegion.getTexture() == pDigits.getTexture()
				&& pRegion.getTexturePositionX() == pDigits.getTexturePositionX()
				&& pRegion.getTexturePositionY() == pDigits.getTexturePositionY();
	}

	public List<String> texts() {
		final List<String> texts = new ArrayList<String>();
		for (final Object[] found : shown()) {
			if (found[0] instanceof Text) {
				texts.add(((Text) found[0]).getText());
			}
		}
		return texts;
	}

	/** Every visible entity of the scene, its child scenes and the HUD, each with whether it lies in camera space. */
	private List<Object[]> shown() {
		final List<Object[]> found = new ArrayList<Object[]>();
		// Follows the chain of child scenes, so a game scene with a menu scene over it yields
		// both. Each entity counts as in camera space when its scene or any ancestor is a
		// CameraScene.
		for (Scene scene = scene(); scene != null; scene = scene.getChildScene()) {
			collect(scene, scene instanceof CameraScene, found);
		}
		if (engine().getCamera().hasHUD()) {
			collect(engine().getCamera().getHUD(), true, found);
		}
		return found;
	}

	private static void collect(final IEntity pEntity, final boolean pInCamera, final List<Object[]> pFound) {
		// A hidden entity's whole subtree is skipped. Parents are added before their children.
		if (!pEntity.isVisible()) {
			return;
		}
		pFound.add(new Object[] { pEntity, pInCamera });
		for (int i = 0; i < pEntity.getChildCount(); i++) {
			final IEntity child = pEntity.getChild(i);
			collect(child, pInCamera || child instanceof CameraScene, pFound);
		}
	}

	public AlertDialog openDialog() {
		// Only the latest dialog is looked at, so an older one still showing behind it is not
		// returned.
		final android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
	}

	public List<Intent> startedActivities() {
		final List<Intent> intents = new ArrayList<Intent>();
		// getNextStartedActivity removes each intent it returns, so this drains the queue. The
		// tests call it once to drop earlier starts before the action they check.
		for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null;) {
			intents.add(intent);
		}
		return intents;
	}

	/** What the stand-ins were asked since the last call. */
	public List<String> standInCalls() {
		final List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("StandIn");
		final List<String> calls = new ArrayList<String>();
		for (int i = mLogsShown; i < logs.size(); i++) {
			calls.add(logs.get(i).msg);
		}
		mLogsShown = logs.size();
		return calls;
	}

	public static Map<String, ?> settings() {
		// The TreeMap sorts the keys, so the printed settings come out in a stable order.
		return new TreeMap<String, Object>(app().getSharedPreferences(GameSettings.PREFS_NAME, Context.MODE_PRIVATE).getAll());
	}

	/** What the screen shows, as Play prints it. */
	public String show() {
		final StringBuilder out = new StringBuilder();
		final Scene scene = scene();
		out.append("scene: ").append(scene.getClass().getSimpleName());
		if (scene.getChildScene() != null) {
			out.append(", child scene: ").append(scene.getChildScene().getClass().getSimpleName());
		}
		final Camera camera = engine().getCamera();
		out.append(String.format(", camera at %.0f,%.0f size %.0fx%.0f%n", camera.getMinX(), camera.getMinY(),
				camera.getWidth(), camera.getHeight()));
		for (final float[] item : menuItems()) {
			out.append(String.format("  item %d at %.0f,%.0f size %.0fx%.0f%n", (int) item[0], item[1], item[2], item[3], item[4]));
		}
		for (final String text : texts()) {
			out.append("  text: ").append(text.replace("\n", " / ")).append('\n');
		}
		for (final String number : numbers()) {
			out.append("  number: ").append(number).append('\n');
		}
		final Player player = scene instanceof GameClassicScene || scene instanceof GameWallpaperScene
				? GameHost.<Player>field(scene, "mPlayer") : null;
		if (player != null) {
			final IShape head = player.getHeadSprite();
			final float[] at = onScreen(head, head.getWidth() / 2, head.getHeight() / 2, false);
			out.append(String.format("  squirrel at %.0f,%.0f%n", at[0], at[1]));
		}
		final AlertDialog dialog = openDialog();
		if (dialog != null) {
			out.append("  dialog: ").append(shadowOf(dialog).getTitle()).append(" | ").append(shadowOf(dialog).getMessage());
			for (final int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
				final View button = dialog.getButton(which);
				// Lists only the buttons that exist and are visible; a dialog without a negative
				// button shows just one.
				if (button != null && button.getVisibility() == View.VISIBLE) {
					out.append(" [").append(((android.widget.Button) button).getText()).append(']');
				}
			}
			out.append('\n');
		}
		// These two loops consume state: intents already printed and log entries already read are
		// not printed again by a later call.
		for (final Intent intent : startedActivities()) {
			out.append("  started: ").append(intent.getAction()).append(' ').append(intent.getData()).append('\n');
		}
		for (final String call : standInCalls()) {
			out.append("  stand-in: ").append(call).append('\n');
		}
		out.append("  settings: ").append(settings()).append('\n');
		if (mActivity != null && mActivity.isFinishing()) {
			out.append("  finished\n");
		}
		return out.toString();
	}
}

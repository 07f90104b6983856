// Covers boot, the main menu, mode select, achievements and about, played through GameActivity.
package com.quarirex.noogranuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;

import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.GameAboutScene;
import com.quarirex.noogranuts.scenes.GameAchievementScene;
import com.quarirex.noogranuts.scenes.GameMenuScene;
import com.quarirex.noogranuts.scenes.GameSelectScene;
import com.quarirex.noogranuts.scenes.GameSplashScene;
import com.quarirex.noogranuts.scenes.GameTeaserScene;
import com.quarirex.noogranuts.scenes.GameTiltAdjustScene;
import com.quarirex.noogranuts.settings.GameSettings;
import com.quarirex.noogranuts.utils.OnlineNotifications;
import com.quarirex.noogranutsseasons.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.anddev.andengine.audio.BaseAudioEntity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MenuTest {
	/**
	 * The host is started only by each test, through toMenu or startGame.
	 */
	private final GameHost host = new GameHost();

	@Before
	@After
	public void forgetDeviceId() throws Exception {
		// The device id is cached in a static, so it is cleared before and after each test;
		// otherwise the ID-line tests would see one another's id.
		deviceIdField().set(null, null);
		GameAchievementScene.resetAchievements();
	}

	@Test
	public void bootShowsSplashThenTeaserThenMenuAndIgnoresBack() {
		host.startGame();
		assertTrue(host.scene() instanceof GameSplashScene);
		// Back is pressed on the splash and on the teaser to show that it neither finishes the
		// activity nor skips a screen.
		host.key(KeyEvent.KEYCODE_BACK);
		host.waitSeconds(1.2);
		assertTrue(host.scene() instanceof GameTeaserScene);
		host.key(KeyEvent.KEYCODE_BACK);
		host.waitSeconds(2);
		assertTrue(host.scene() instanceof GameMenuScene);
		assertFalse(host.mActivity.isFinishing());
		// All menu ids 0 to 9 are expected to be shown.
		for (int id = 0; id <= 9; id++) {
			assertTrue("menu item " + id, isShown(id));
		}
		assertTrue(host.mActivity.mGameSounds.mEmbientChirstmassMusic.isPlaying());
	}

	@Test
	public void soundAndMusicTogglesMuteAndAreKept() throws Exception {
		toMenu();
		// Item 2 mutes effects only, so music stays at 1; item 3 then mutes music.
		assertTrue(host.click(2));
		assertEquals(false, GameHost.settings().get("enableSound"));
		assertEquals(0f, volume(host.mActivity.mGameSounds.mJumpSound), 0);
		assertEquals(1f, host.mActivity.mGameSounds.mEmbientChirstmassMusic.getLeftVolume(), 0);
		assertTrue(host.click(3));
		assertEquals(false, GameHost.settings().get("enableMusic"));
		assertEquals(0f, host.mActivity.mGameSounds.mEmbientChirstmassMusic.getLeftVolume(), 0);

		// The muted states are read back from saved settings after the restart, and clicking both
		// items again restores volume 1.
		host.restartGame();
		host.waitSeconds(4);
		final GameSounds sounds = host.mActivity.mGameSounds;
		assertEquals(0f, volume(sounds.mJumpSound), 0);
		assertEquals(0f, sounds.mEmbientSummerMusic.getLeftVolume(), 0);
		host.click(2);
		host.click(3);
		assertEquals(1f, volume(sounds.mJumpSound), 0);
		assertEquals(1f, sounds.mEmbientSummerMusic.getLeftVolume(), 0);
		assertEquals(true, GameHost.settings().get("enableSound"));
		assertEquals(true, GameHost.settings().get("enableMusic"));
	}

	@Test
	public void aboutShowsVersionAndIdThenReturnsToMenu() {
		// Sets ANDROID_ID before boot so the about screen has an id to show.
		Settings.Secure.putString(GameHost.app().getContentResolver(), Settings.Secure.ANDROID_ID, "t1-device");
		toMenu();
		assertTrue(host.click(4));
		assertTrue(host.scene() instanceof GameAboutScene);
		assertTrue(host.texts().toString(), host.texts().contains("Version: " + host.mActivity.mGameSettings.getVersionCode()));
		assertTrue(host.texts().toString(), host.texts().contains("ID:t1-device"));
		// The about screen returns to the menu by itself within 60 s; the second visit leaves by
		// the back key instead.
		assertTrue(host.waitUntil(60, () -> host.scene() instanceof GameMenuScene));

		host.click(4);
		host.waitSeconds(1);
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.scene() instanceof GameMenuScene);
	}

	@Test
	public void aboutWithoutDeviceIdShowsNoIdLine() {
		// forgetDeviceId has cleared the cached id and this test sets no ANDROID_ID, so no text
		// may start with "ID:".
		toMenu();
		host.click(4);
		for (final String text : host.texts()) {
			assertFalse(text, text.startsWith("ID:"));
		}
	}

	@Test
	public void trophiesShowTheSavedAchievements() {
		// A Christmas best of 3500 shows the 1000-score, pecan and almond badges, and the clock
		// badge stays locked.
		saveInt("bestScoreChristmas", 3500);
		toMenu();
		assertTrue(host.click(5));
		assertTrue(host.scene() instanceof GameAchievementScene);
		final GameTextures textures = host.mActivity.mGameTextures;
		final List<BaseSprite> sprites = sprites();
		assertEquals(1, count(sprites, textures.mTextureRegionaAchievementScore1000));
		assertEquals(1, count(sprites, textures.mTextureRegionaAchievementPecan));
		assertEquals(1, count(sprites, textures.mTextureRegionaAchievementAlmond));
		assertEquals(0, count(sprites, textures.mTextureRegionaAchievementClock));
		assertEquals(1, count(sprites, textures.mTextureRegionLock));
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.scene() instanceof GameMenuScene);
		host.click(5);
		// Item 0 on the achievements screen returns to the menu.
		assertTrue(host.click(0));
		assertTrue(host.scene() instanceof GameMenuScene);
	}

	@Test
	public void achievementsFollowScoreThresholdsAndClockFlag() {
		// A summer best of 1999 still earns the 1000 badge, and the saved hasClock flag unlocks
		// the clock badge, leaving two locks.
		saveInt("bestScoreSummer", 1999);
		GameHost.app().getSharedPreferences(GameSettings.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean("hasClock", true).commit();
		toMenu();
		host.click(5);
		final GameTextures textures = host.mActivity.mGameTextures;
		final List<BaseSprite> sprites = sprites();
		assertEquals(1, count(sprites, textures.mTextureRegionaAchievementScore1000));
		assertEquals(1, count(sprites, textures.mTextureRegionaAchievementClock));
		assertEquals(2, count(sprites, textures.mTextureRegionLock));
		// Drawn again on each visit without stacking a second grid.
		host.key(KeyEvent.KEYCODE_BACK);
		host.click(5);
		// The lock count is still 2 on a second visit, so the grid is redrawn rather than added
		// again.
		assertEquals(2, count(sprites(), textures.mTextureRegionLock));
	}

	@Test
	public void facebookOpensTheFanPageAndKeepsTheLike() {
		toMenu();
		// The earlier launches are read and dropped here, so assertOpened sees only the click's
		// launch.
		host.startedActivities();
		assertTrue(host.click(6));
		assertOpened(R.string.facebook_page_url);
		assertEquals(true, GameHost.settings().get("naalBookLike"));
	}

	@Test
	public void moreAppsOpensThePublisherPage() {
		toMenu();
		host.startedActivities();
		assertTrue(host.click(9));
		assertOpened(R.string.more_apps_url);
	}

	@Test
	public void quitAndBackShowTheExitAdAndFinish() {
		for (final boolean byKey : new boolean[] { false, true }) {
			toMenu();
			host.standInCalls();
			if (byKey) {
				host.key(KeyEvent.KEYCODE_BACK);
			} else {
				assertTrue(host.click(1));
			}
			final String calls = host.standInCalls().toString();
			assertTrue(calls, calls.contains("AppBrain.showInterstitial") || calls.contains("StartAppAd.onBackPressed"));
			host.waitSeconds(0.3);
			assertTrue(host.mActivity.isFinishing());
		}
	}

	@Test
	public void modeSelectShowsBestScoresCrossPromotesAndGoesBack() {
		saveInt("bestScoreChristmas", 1234);
		saveInt("bestScoreSummer", 560);
		toMenu();
		assertTrue(host.click(0));
		assertTrue(host.scene() instanceof GameSelectScene);
		assertTrue(isShown(1) && isShown(2));
		// The Christmas best shows left of the middle and the summer best right of it.
		assertEquals("{left=1234, right=560}", bestScores().toString());
		host.startedActivities();
		// Item 4 opens the cross-promotion page, and item 3 goes back to the menu.
		assertTrue(host.click(4));
		assertOpened(R.string.cross_promote_url);
		assertTrue(host.click(3));
		assertTrue(host.scene() instanceof GameMenuScene);
		host.click(0);
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.scene() instanceof GameMenuScene);
	}

	@Test
	public void modeWithoutBestScoreHidesItsPanel() {
		saveInt("bestScoreSummer", 77);
		toMenu();
		host.click(0);
		// With no Christmas best saved, only the right-hand panel and one best-score window show.
		assertEquals("{right=77}", bestScores().toString());
		assertEquals(1, count(sprites(), host.mActivity.mGameTextures.mTextureRegionBestScoreWindow));
	}

	@Test
	public void titleMusicPlaysThroughSubScreensAndStopsForOptions() {
		toMenu();
		final GameSounds sounds = host.mActivity.mGameSounds;
		// Mode select, about and achievements keep the Christmas title music playing, and back
		// keeps it playing too.
		for (final int item : new int[] { 0, 4, 5 }) {
			host.click(item);
			assertTrue("item " + item, sounds.mEmbientChirstmassMusic.isPlaying());
			host.key(KeyEvent.KEYCODE_BACK);
			assertTrue(host.scene() instanceof GameMenuScene);
			assertTrue("back from item " + item, sounds.mEmbientChirstmassMusic.isPlaying());
		}
		// The tilt screen stops the title music and plays the summer track instead.
		assertTrue(host.click(7));
		assertTrue(host.scene() instanceof GameTiltAdjustScene);
		assertFalse(sounds.mEmbientChirstmassMusic.isPlaying());
		assertTrue(sounds.mEmbientSummerMusic.isPlaying());
	}

	// ===========================================================
	// Helpers
	// ===========================================================

	private void toMenu() {
		host.startGame();
		// Four seconds covers the splash (1.2 s) and the teaser (2 s) seen in the boot test.
		host.waitSeconds(4);
		assertTrue(host.scene() instanceof GameMenuScene);
	}

	private boolean isShown(final int pId) {
		for (final float[] item : host.menuItems()) {
			// Each item array holds its id as a float at index 0.
			if ((int) item[0] == pId) {
				return true;
			}
		}
		return false;
	}

	private static void saveInt(final String pKey, final int pValue) {
		// commit() writes at once, so the value is in place before the game boots and reads it.
		GameHost.app().getSharedPreferences(GameSettings.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(pKey, pValue)
				.commit();
	}

	private void assertOpened(final int pUrl) {
		host.waitSeconds(0.1);
		final List<Intent> started = host.startedActivities();
		assertEquals(1, started.size());
		assertEquals(Intent.ACTION_VIEW, started.get(0).getAction());
		assertEquals(host.mActivity.getString(pUrl), String.valueOf(started.get(0).getData()));
	}

	/** The volume a CapedSound hands to the sound it wraps (the wrapper keeps none of its own). */
	private static float volume(final BaseAudioEntity pCapedSound) throws Exception {
		// The wrapper holds no volume itself, so the wrapped sound is reached through its private
		// mSound field.
		final Field sound = GameSounds.CapedSound.class.getDeclaredField("mSound");
		sound.setAccessible(true);
		return ((BaseAudioEntity) sound.get(pCapedSound)).getLeftVolume();
	}

	private static Field deviceIdField() throws Exception {
		final Field id = OnlineNotifications.class.getDeclaredField("sUUID");
		id.setAccessible(true);
		return id;
	}

	/** Every visible sprite of the scene and its child scenes. */
	private List<BaseSprite> sprites() {
		final List<BaseSprite> sprites = new ArrayList<BaseSprite>();
		// Walks the chain of child scenes, so sprites from dialogs or panels laid over the scene
		// are included.
		for (Scene scene = host.scene(); scene != null; scene = scene.getChildScene()) {
			collect(scene, sprites);
		}
		return sprites;
	}

	private static void collect(final IEntity pEntity, final List<BaseSprite> pSprites) {
		// A hidden entity hides its whole subtree, so its children are skipped as well.
		if (!pEntity.isVisible()) {
			return;
		}
		if (pEntity instanceof BaseSprite) {
			pSprites.add((BaseSprite) pEntity);
		}
		for (int i = 0; i < pEntity.getChildCount(); i++) {
			collect(pEntity.getChild(i), pSprites);
		}
	}

	private static int count(final List<BaseSprite> pSprites, final Object pRegion) {
		int count = 0;
		for (final BaseSprite sprite : pSprites) {
			// Regions are compared by identity, so only sprites drawn with that exact region
			// object count.
			count += sprite.getTextureRegion() == pRegion ? 1 : 0;
		}
		return count;
	}

	/** The best-score digits shown left and right of the screen's middle, read from the digit tiles. */
	private TreeMap<String, String> bestScores() {
		// Keyed by x, so digits come out left to right; two tiles at the same x would keep only
		// the last one.
		final TreeMap<Float, Integer> digits = new TreeMap<Float, Integer>();
		for (final BaseSprite sprite : sprites()) {
			// A sprite counts as a digit tile when it is animated and uses the large-score
			// texture.
			if (sprite instanceof AnimatedSprite && sprite.getTextureRegion().getTexture()
					== host.mActivity.mGameTextures.mTextureRegionScoreLarge.getTexture()) {
				digits.put(sprite.getX(), ((AnimatedSprite) sprite).getCurrentTileIndex());
			}
		}
		final TreeMap<String, String> scores = new TreeMap<String, String>();
		for (final Float x : digits.keySet()) {
			// 400 is the middle of the 800dp width: tiles 1, 2, 3, 4 at x below 400 give
			// left=1234.
			final String side = x < 400 ? "left" : "right";
			scores.put(side, scores.getOrDefault(side, "") + digits.get(x));
		}
		return scores;
	}
}

package com.quarirex.noogranuts;

import static com.quarirex.noogranuts.GameHost.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quarirex.noogranuts.objects.GameScore;
import com.quarirex.noogranuts.objects.physics.falling.FallingObjectsContainer;
import com.quarirex.noogranuts.objects.physics.falling.FoodFallingObject;
import com.quarirex.noogranuts.objects.physics.player.Player;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;
import com.quarirex.noogranuts.scenes.GameChristmasScene;
import com.quarirex.noogranuts.settings.GameConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Nut rules in a running Christmas game: score tables by head hits, doubling and its 250 cap, combos, the golden
// acorn, nut bursts, rotten nuts, and the snowball (jumped over or hit). Nuts are dropped over the player's head.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class NutRulesTest {
	/** A 40-px nut dropped here falls centred on the standing player's head and bounces straight up. */
	private static final float OVER_HEAD = AbstractGameBase.SCENE_WIDTH / 2 - 20;
	private static final int MENU_RESTART = 6;
	private static final int COMBO = 0, COMBO_MASTER = 1, NUT_CRACKER = 2;

	private GameHost mHost;
	private GameChristmasScene mScene;
	private GameTextures mTextures;
	private FallingObjectsContainer mFalling;
	private GameScore mScore;
	private IUpdateHandler mLevel;
	private final boolean[] mShown = new boolean[3];
	private final int[] mBanners = new int[3];
	private final Set<Object> mSeen = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
	private final List<String> mSpawned = new ArrayList<String>();
	private final List<Integer> mCrackerAt = new ArrayList<Integer>();

	@Before
	public void startChristmasGame() {
		mHost = new GameHost().startGame();
		mHost.waitSeconds(4);
		assertTrue(mHost.click(0));
		mHost.waitSeconds(2);
		assertTrue(mHost.click(2));
		mHost.waitSeconds(3);
		while (mHost.click(2)) {
			mHost.waitSeconds(1);
		}
		mScene = (GameChristmasScene) mHost.scene();
		assertTrue("the opening pan ends", mHost.waitUntil(5, () -> mScene.mBouncePauseResumeFinished));
		mTextures = mHost.mActivity.mGameTextures;
		mFalling = field(mScene, "mFallingObjectsContainer");
		mScore = field(mScene, "mGameScore");
		// The level's own nuts fall at random x and would meet the head at random: the tests drop their own.
		mLevel = field(mScene, "mCurrentLevel");
		mScene.unregisterUpdateHandler(mLevel);
	}

	@Test
	public void eachHeadHitScoresTheNutsTableEntry_fourInTheAirDoubleUpTo250() {
		mScene.addAcorn(OVER_HEAD);
		mScene.addWalnut(OVER_HEAD);
		final FoodFallingObject chestnut = mScene.addChestNut(OVER_HEAD);
		assertTrue(mHost.waitUntil(6, () -> chestnut.mHitCount == 1));
		// Another head contact within 0.4 s, on the path the contact listener takes, is no hit.
		final Player player = field(mScene, "mPlayer");
		player.onBeginContact(chestnut, player.getHeadBody(), chestnut.mBody);
		assertEquals(1, chestnut.mHitCount);
		assertTrue("three nuts eaten", mHost.waitUntil(20, () -> mFalling.getEatCount() == 3));
		assertEquals("one head hit per table entry, eaten at the last", sum(GameConfig.ACORN_SCORE)
				+ sum(GameConfig.WALNUT_SCORE) + sum(GameConfig.CHESTNUT_SCORE), mScore.getCurrentScore());
		assertEquals(0, mFalling.getInAirCount());

		final int before = mScore.getCurrentScore();
		for (int i = 0; i < 4; i++) {
			mScene.addChestNut(OVER_HEAD);
		}
		assertTrue("four chestnuts eaten", mHost.waitUntil(20, () -> mFalling.getEatCount() == 7));
		// Hit 1: 50, 50, 50, then the fourth in the air doubles (100). Hit 2: 4 x 200. Hit 3: 4 x 300 capped to 250.
		// Hit 4: the first nut's 500 is capped to 250; it is eaten, so the other three score 250 undoubled.
		assertEquals(3 * 50 + 100 + 4 * 200 + 4 * 250 + 4 * 250, mScore.getCurrentScore() - before);
		assertEquals(0, mFalling.getInAirCount());
	}

	@Test
	public void fourInTheAirMakeACombo_everyFourthComboAGoldenAcorn_everyEighthEatANutBurst() {
		for (int wave = 1; wave <= GameConfig.COMBO_GOLD_COUNT; wave++) {
			// Four nuts 0.2 s apart meet the head, and later are eaten, one by one. The next wave is dropped when
			// this one has met the head; it arrives after this one is eaten.
			final List<FoodFallingObject> nuts = new ArrayList<FoodFallingObject>();
			for (int i = 0; i < GameConfig.COMBO_THRESHOLD; i++) {
				nuts.add(mScene.addPistachio(OVER_HEAD));
				mHost.waitSeconds(0.2);
			}
			assertTrue(mHost.waitUntil(5, () -> watch() && touched(nuts) == GameConfig.COMBO_THRESHOLD - 1));
			assertEquals("three in the air", wave - 1, mFalling.getComboCount());
			final boolean gold = wave == GameConfig.COMBO_GOLD_COUNT;
			assertEquals(wave - 1, mBanners[COMBO]);
			assertTrue(mHost.waitUntil(1, () -> watch() && touched(nuts) == GameConfig.COMBO_THRESHOLD));
			mHost.waitSeconds(0.1);
			watch();
			assertEquals(wave, mFalling.getComboCount());
			assertEquals("Combo banners after wave " + wave, gold ? wave - 1 : wave, mBanners[COMBO]);
			assertEquals("Combo Master banners after wave " + wave, gold ? 1 : 0, mBanners[COMBO_MASTER]);
			assertEquals("golden acorn at the centre after wave " + wave, gold,
					mSpawned.contains("GoldenAcorn@" + (int) (AbstractGameBase.CAMERA_WIDTH / 2)));
		}
		final int eats = GameConfig.COMBO_THRESHOLD * GameConfig.COMBO_GOLD_COUNT;
		assertTrue(mHost.waitUntil(5, () -> watch() && mFalling.getEatCount() >= eats));
		mHost.waitSeconds(0.1);
		watch();
		assertEquals("eat counts at the Nut cracker banners",
				Arrays.asList(GameConfig.COMBO_EAT_COUNT, 2 * GameConfig.COMBO_EAT_COUNT), mCrackerAt);

		// The bursts wait in the level's queue, one nut every 0.25 s: let the level run.
		mScene.registerUpdateHandler(mLevel);
		final List<String> bursts = new ArrayList<String>();
		mHost.waitUntil(5, () -> {
			watch();
			bursts.clear();
			mSpawned.stream().filter(s -> s.contains("burst")).forEach(bursts::add);
			return bursts.size() > 13;
		});
		// Which side the first burst starts from depends on earlier bursts; the next one starts from the other
		// side, with the next type.
		final boolean right = !bursts.isEmpty() && bursts.get(0).endsWith("@735");
		final List<String> expected = new ArrayList<String>();
		for (int x = 5; x <= AbstractGameBase.CAMERA_WIDTH - 60; x += 60) {
			expected.add("GoldenAcorn burst0@" + (right ? (int) (AbstractGameBase.CAMERA_WIDTH - x - 60) : x));
		}
		expected.add("Pecan burst0@" + (right ? 5 : 735));
		assertEquals(expected, bursts);
	}

	@Test
	public void aRottenNutRotsOnItsLastCrack_theNextHitCosts100AndEndsTheStreaks() {
		for (int i = 0; i < GameConfig.COMBO_THRESHOLD; i++) {
			mScene.addPistachio(OVER_HEAD);
		}
		assertTrue(mHost.waitUntil(8, () -> mFalling.getEatCount() == GameConfig.COMBO_THRESHOLD));
		assertEquals(1, mFalling.getComboCount());
		final int before = mScore.getCurrentScore();

		// As NoograLevel does for a level item with rotten="true".
		final FoodFallingObject nut = mScene.addChestNut(OVER_HEAD);
		nut.mIsRotten = true;
		final int[] table = GameConfig.CHESTNUT_SCORE;
		assertTrue(mHost.waitUntil(10, () -> nut.mHitCount == table.length - 2));
		assertFalse(shown(mScene.mLayerFalling, mTextures.mTextureRegionRotten));
		assertTrue(mHost.waitUntil(5, () -> nut.mHitCount == table.length - 1));
		assertTrue("rotten sprite shown", shown(mScene.mLayerFalling, mTextures.mTextureRegionRotten));
		assertEquals(table[0] + table[1] + table[2], mScore.getCurrentScore() - before);
		assertEquals(1, mFalling.getComboCount());

		assertTrue(mHost.waitUntil(5, () -> nut.mHitCount == table.length));
		assertEquals(table[0] + table[1] + table[2] - 100, mScore.getCurrentScore() - before);
		assertEquals("combo streak ended", 0, mFalling.getComboCount());
		assertTrue("eat streak ended", mFalling.getEatCount() <= 1);
		final Player player = field(mScene, "mPlayer");
		assertEquals("no life lost", GameConfig.LIFE_COUNT, (int) field(player, "mLives"));
		assertFalse((Boolean) field(player, "mIsInStinks"));
	}

	@Test
	public void jumpingOverTheSnowballScores50_beingHitByItEndsTheGame() {
		final BaseSprite ball = find(mScene.mLayerTopMostSnowBall, mTextures.mTextureRegionSnowBall);
		final Player player = field(mScene, "mPlayer");
		// Hidden for 30 s, then it rolls in from the left; jump just before it reaches the player.
		assertTrue("snowball rolls in", mHost.waitUntil(35, () -> ball.getX() > 100 && ball.getX() < 300));
		mHost.tap(400, 300);
		assertTrue("pass rewarded", mHost.waitUntil(3, () -> mScore.getCurrentScore() > 0));
		assertEquals(50, mScore.getCurrentScore());
		assertEquals(GameConfig.LIFE_COUNT, (int) field(player, "mLives"));

		// The next pass, from the right, meets the player standing: all lives lost, the end menu shows early.
		assertTrue("end menu", mHost.waitUntil(35,
				() -> mHost.menuItems().stream().anyMatch(item -> item[0] == MENU_RESTART)));
		assertTrue((int) field(player, "mLives") <= 0);
		assertEquals(50, mScore.getCurrentScore());
	}

	/** Records the banners that appear and the nuts that are added (class, burst mark and hits, x), in order. */
	private boolean watch() {
		final BaseTextureRegion[] banners = new BaseTextureRegion[3];
		banners[COMBO] = mTextures.mTextureRegionCombo;
		banners[COMBO_MASTER] = mTextures.mTextureRegionComboMaster;
		banners[NUT_CRACKER] = mTextures.mTextureRegionNutCracker;
		for (int i = 0; i < banners.length; i++) {
			final boolean shown = shown(mScene.mLayerTopMost, banners[i]);
			if (shown && !mShown[i]) {
				mBanners[i]++;
				if (i == NUT_CRACKER) {
					mCrackerAt.add(mFalling.getEatCount());
				}
			}
			mShown[i] = shown;
		}
		for (final Object object : new ArrayList<Object>((List<?>) field(mFalling, "mFallingObjects"))) {
			if (object instanceof FoodFallingObject && mSeen.add(object)) {
				final FoodFallingObject nut = (FoodFallingObject) object;
				mSpawned.add(nut.getClass().getSimpleName() + (nut.mIgnoreEatCount ? " burst" + nut.mHitCount : "") + "@"
						+ Math.round(nut.mX));
			}
		}
		return true;
	}

	private static boolean shown(final IEntity pEntity, final BaseTextureRegion pRegion) {
		return find(pEntity, pRegion) != null;
	}

	/** A shown sprite of this texture region under the entity, or null. */
	private static BaseSprite find(final IEntity pEntity, final BaseTextureRegion pRegion) {
		for (int i = 0; i < pEntity.getChildCount(); i++) {
			final IEntity child = pEntity.getChild(i);
			if (child.isVisible()) {
				if (child instanceof BaseSprite && ((BaseSprite) child).getTextureRegion() == pRegion) {
					return (BaseSprite) child;
				}
				final BaseSprite sprite = find(child, pRegion);
				if (sprite != null) {
					return sprite;
				}
			}
		}
		return null;
	}

	private static long touched(final List<FoodFallingObject> pNuts) {
		return pNuts.stream().filter(nut -> nut.mTouchedPlayer).count();
	}

	private static int sum(final int[] pTable) {
		int sum = 0;
		for (final int value : pTable) {
			sum += value;
		}
		return sum;
	}
}

/*
 * Plays a Christmas round by stepping the scene's GameTimer directly and reading private scene
 * state through GameHost.field and reflection. It then ends rounds through the HUD score and the
 * timer to check coins and best score. JUnit builds a new instance for each test, so each test
 * gets its own started game in mHost. mSettings is the activity's settings object, which tests
 * change before a round or a Retry to steer what spawns.
 */
package com.quarirex.noogranuts;

import static com.quarirex.noogranuts.GameHost.field;
import static com.quarirex.noogranuts.GamePlayTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quarirex.noogranuts.activities.GameActivity;
import com.quarirex.noogranuts.objects.GameScore;
import com.quarirex.noogranuts.objects.GameTimer;
import com.quarirex.noogranuts.objects.physics.falling.FallingObjectsContainer;
import com.quarirex.noogranuts.scenes.GameClassicScene;
import com.quarirex.noogranuts.settings.GameSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The rules under a round: GameTimer's events and bonus spawns on the real Christmas scene, and the coins and
// best score a Christmas round ends with.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameRulesTest {
	private final GameHost mHost = new GameHost().startGame();
	private final GameSettings mSettings = mHost.mActivity.mGameSettings;

	@After
	public void restore() {
		// Both tests set this static flag to true, and a static outlives the test instance, so it
		// is cleared after each test.
		GameActivity.sBoughtAddRemoval = false;
	}

	/** Runs the scene's timer for the given seconds of play, in quarter seconds, between two frames of the game. */
	private static void run(final GameTimer pTimer, final double pSeconds) {
		// The loop makes pSeconds * 4 steps of 0.25, rounding a fraction up: 24.75 gives i < 99.0,
		// so 99 steps, and 0.1 gives i < 0.4, so one step.
		for (int i = 0; i < pSeconds * 4; i++) {
			pTimer.onUpdate(0.25f);
		}
	}

	/** Whether the scene has the ten-seconds tick on (its sounds drop replays within 250 ms of real time). */
	private static boolean tick(final GameClassicScene pScene, final Boolean pSet) throws Exception {
		final Field tick = GameClassicScene.class.getDeclaredField("mTickIsPlaying");
		tick.setAccessible(true);
		// A null pSet only reads the flag; any other value writes it first and the new value is
		// returned.
		if (pSet != null) {
			tick.set(pScene, pSet);
		}
		return tick.getBoolean(pScene);
	}

	private static List<?> falling(final Object pScene) {
		// The live list is copied so that objects spawned later don't change a snapshot taken as
		// "before".
		return new ArrayList<Object>((List<?>) field(field(pScene, "mFallingObjectsContainer"), "mFallingObjects"));
	}

	/** The kinds of falling objects added since the given list was taken, and how many of each. */
	private static Map<String, Integer> added(final Object pScene, final List<?> pBefore) {
		final Map<String, Integer> kinds = new TreeMap<String, Integer>();
		for (final Object o : falling(pScene)) {
			// Objects that were already present are skipped, and objects removed since the
			// snapshot are not counted at all.
			if (!pBefore.contains(o)) {
				kinds.merge(o.getClass().getSimpleName(), 1, Integer::sum);
			}
		}
		return kinds;
	}

	private long calls(final String pPrefix) {
		// The loop below expects 0 and then 1 End Christmas event in each of its two rounds, so a
		// count covers only the calls logged since the previous standInCalls() read.
		return mHost.standInCalls().stream().filter(c -> c.startsWith(pPrefix)).count();
	}

	@Test
	public void timerEventsAndBonusSpawns() throws Exception {
		// Hat 6 and the pecan and almond flags are set before the round starts, so they decide the
		// mix checked at the end of each round.
		mSettings.setHatId(6);
		mSettings.setHasPecan(true);
		mSettings.setHasAlmond(true);
		mSettings.setBestScore(0);
		final GameClassicScene scene = GamePlayTest.startRound(mHost, 2);
		final GameTimer timer = field(scene, "mGameTimer");
		final FallingObjectsContainer container = field(scene, "mFallingObjectsContainer");
		// Drops the calls that booting and starting the round logged.
		mHost.standInCalls();
		timer.reset();
		timer.increaseBy(15);
		assertEquals(135, shown(timer));
		timer.increaseBy(-15);
		assertEquals(120, shown(timer));
		for (int round = 0; round < 2; round++) {
			final List<?> before = falling(scene);
			// With a trigger at 25 s, the container still tracks the player after 99 steps (24.75
			// s) and loses it on the 100th step.
			timer.setTriggerTime(25);
			container.setPlayerToTrack(GamePlayTest.player(scene));
			run(timer, 24.75);
			assertNotNull(field(container, "mPlayer"));
			run(timer, 0.25);
			assertNull(field(container, "mPlayer"));
			container.setPlayerToTrack(GamePlayTest.player(scene));
			// 25 + 84.75 = 109.75 s elapsed, 10.25 s shown, and the tick is still off; one more
			// step reaches 110 s, shows 10 and turns it on.
			run(timer, 84.75);
			assertFalse(tick(scene, null));
			assertNotNull(field(container, "mPlayer"));
			run(timer, 0.25);
			assertTrue(tick(scene, null));
			assertEquals(10, shown(timer));
			// The flag is cleared by hand to prove that the next 9.75 s don't turn the tick on a
			// second time.
			tick(scene, false);
			run(timer, 9.75);
			assertFalse(tick(scene, null));
			assertEquals(0, calls("FlurryAgent.logEvent(End Christmas"));
			run(timer, 0.25);
			assertEquals(0, shown(timer));
			// After the timer reaches 0, further play and an increaseBy(15) both leave it at 0,
			// and the end event has been logged once.
			run(timer, 10);
			timer.increaseBy(15);
			assertEquals(0, shown(timer));
			assertEquals(1, calls("FlurryAgent.logEvent(End Christmas"));
			assertEquals(Map.of("IronAcorn", 1, "Almond", 1, "Pecan", 1, "Peanut", 1), added(scene, before));
			// A reset brings back the full 120 even after the round has ended, so the second pass
			// replays the same checks.
			timer.reset();
			assertEquals(120, shown(timer));
		}
		// The end menu, then Retry with other settings: counts at GameConfig's MAX, pistachios and clocks.
		assertTrue(mHost.waitUntil(3, () -> scene.getChildScene() != null));
		// These settings are changed while the end menu is showing, so only the Retry round sees
		// best score 20000 and hat 7.
		mSettings.setBestScore(20000);
		mSettings.setHatId(7);
		GameActivity.sBoughtAddRemoval = true;
		assertTrue(mHost.click(6));
		mHost.waitSeconds(3.5);
		final List<?> before = falling(scene);
		timer.reset();
		// 130 s runs past the 120 s round and hits the caps, e.g. 10 each of almond, pecan and
		// peanut.
		run(timer, 130);
		assertEquals(Map.of("FallingClock", 6, "Almond", 10, "Pecan", 10, "Peanut", 10, "Pistachio", 5), added(scene, before));
	}

	/** Ends the running round with the given score through the HUD score and the timer; false if no end menu shows. */
	private boolean endRound(final GameClassicScene pScene, final int pScore) {
		((GameScore) field(pScene, "mGameScore")).increaseBy(pScore);
		((GameTimer) field(pScene, "mGameTimer")).increaseBy(-300);
		// -300 drives the timer to 0 from any value up to 300, because it stays at 0 once reached.
		return mHost.waitUntil(3, () -> pScene.getChildScene() != null);
	}

	private boolean banner(final String pText) {
		return mHost.waitUntil(20, () -> mHost.texts().contains(pText));
	}

	@Test
	public void coinsAndBestScoreAtTheEndOfAChristmasRound() {
		final GameClassicScene scene = GamePlayTest.startRound(mHost, 2);
		// This is the baseline for the coin checks, since the balance at boot is not fixed.
		final int coins = mSettings.getNoograStore().getCurrentCoinsBalance();
		mHost.standInCalls();
		// Ending at 12345 pays 2 coins, stores 12345 as the Christmas best and submits it once to
		// the leaderboard.
		assertTrue(endRound(scene, 12345));
		assertTrue(banner("You've Earned 2 Noogra Coins!"));
		assertEquals(coins + 2, mSettings.getNoograStore().getCurrentCoinsBalance());
		assertEquals(12345, mSettings.getBestScoreChristmas());
		assertEquals(1, calls("Leaderboard.submitScore(christmas, 12345)"));
		GameActivity.sBoughtAddRemoval = true;
		assertTrue(mHost.click(6));
		mHost.waitSeconds(3.5);
		// Each Retry round adds to the same score, so this round ends at its own 100000 and pays
		// 100 coins, for 102 in all.
		assertTrue(endRound(scene, 100000));
		assertTrue(banner("You've Earned 100 Noogra Coins!"));
		assertEquals(coins + 102, mSettings.getNoograStore().getCurrentCoinsBalance());
		assertTrue(mHost.click(6));
		mHost.waitSeconds(3.5);
		mHost.standInCalls();
		// A score of 5000 pays 6 coins but is below the stored best of 100000, so the best stays
		// and nothing is submitted.
		assertTrue(endRound(scene, 5000));
		assertTrue(banner("You've Earned 6 Noogra Coins!"));
		assertEquals(coins + 108, mSettings.getNoograStore().getCurrentCoinsBalance());
		assertEquals(100000, mSettings.getBestScoreChristmas());
		assertEquals(0, calls("Leaderboard.submitScore"));
	}
}

/*
 * Plays whole rounds through GameHost and checks the score, timer, sounds, menu items, saved
 * settings, best scores and board submissions. Each test gets a fresh host whose activity is
 * already started. startRound walks the menus to a running scene, and play steers the player with
 * tilts and jump taps until a condition holds. Game internals are read by field name through
 * GameHost.field. The displayed numbers are decoded from digit sprites by shown, and menu items
 * are compared by their numeric ids.
 */
package com.quarirex.noogranuts;

import static com.quarirex.noogranuts.GameHost.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.openfeint.api.resource.Leaderboard;
import com.quarirex.noogranuts.objects.GameScore;
import com.quarirex.noogranuts.objects.GameTimer;
import com.quarirex.noogranuts.objects.physics.falling.FallingObject;
import com.quarirex.noogranuts.objects.physics.falling.FoodFallingObject;
import com.quarirex.noogranuts.objects.physics.falling.clocks.FallingClock;
import com.quarirex.noogranuts.objects.physics.player.Player;
import com.quarirex.noogranuts.scenes.GameClassicScene;
import com.quarirex.noogranuts.scenes.GameMenuScene;
import com.quarirex.noogranuts.scenes.GameSummerScene;
import com.quarirex.noogranuts.settings.GameSettings;
import com.quarirex.noogranutsseasons.R;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.anddev.andengine.audio.BaseAudioEntity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Christmas and Summer games through GameActivity: score, timer, tick, end menu, coins, best scores and boards,
// the first game's tutorial, pause/resume/restart/quit, nuts under Box2D, the clock banner.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GamePlayTest {
	private final GameHost mHost = new GameHost().startGame();

	/** The number the digit tiles of a GameScore or GameTimer show. */
	static int shown(final Object pDigits) {
		// Reads from the last index down, so the last entry is the most significant digit: visible
		// tiles [3, 1, 2] give 2, then 21, then 213. Hidden tiles add no digit.
		final AnimatedSprite[] digits = field(pDigits, "mDigitsSprite");
		int value = 0;
		for (int i = digits.length - 1; i >= 0; i--) {
			if (digits[i].isVisible()) {
				value = value * 10 + digits[i].getCurrentTileIndex();
			}
		}
		return value;
	}

	/** The sound a GameSounds entry plays (the entries wrap it). */
	static BaseAudioEntity heard(final BaseAudioEntity pSound) {
		return field(pSound, "mSound");
	}

	static Set<Integer> items(final GameHost pHost) {
		final Set<Integer> ids = new TreeSet<Integer>();
		for (final float[] item : pHost.menuItems()) {
			ids.add((int) item[0]);
		}
		return ids;
	}

	/** From the main menu: Play, the mode (2 Christmas, 1 Summer), the first game's tutorial, the opening pan. */
	static GameClassicScene startRound(final GameHost pHost, final int pMode) {
		pHost.waitSeconds(4);
		// Item 0 on the main menu leads to the mode select, and pMode picks the mode. Item 2 is
		// then tapped up to three times to page through the tutorial; click returns false once no
		// item 2 shows, so a later game passes straight on.
		pHost.click(0);
		pHost.waitSeconds(2);
		assertTrue(pHost.click(pMode));
		pHost.waitSeconds(1);
		for (int i = 0; i < 3 && pHost.click(2); i++) {
			pHost.waitSeconds(0.5);
		}
		pHost.waitSeconds(3);
		return (GameClassicScene) pHost.scene();
	}

	static Player player(final Object pScene) {
		return field(pScene, "mPlayer");
	}

	static float headX(final Object pScene) {
		final IShape head = player(pScene).getHeadSprite();
		return head.getX() + head.getWidth() / 2;
	}

	/**
	 * Plays until the check holds: runs under the lowest nut (leaving clocks), and while the ball rolls stands
	 * still and jumps over it.
	 */
	static boolean play(final GameHost pHost, final double pSeconds, final BooleanSupplier pUntil) {
		final Object scene = pHost.scene();
		final boolean summer = scene instanceof GameSummerScene;
		// Each step waits two 50 ms frames, one inside tilt and one after it, so 0.1 s of game
		// time passes per step; a jump tap adds another 0.1 s that t does not count.
		for (double t = 0; t < pSeconds && !pUntil.getAsBoolean(); t += 0.1) {
			final float x = headX(scene);
			float target = x;
			float lowest = -1000;
			for (final Object o : (List<?>) field(field(scene, "mFallingObjectsContainer"), "mFallingObjects")) {
				if (!(o instanceof FallingObject) || o instanceof FallingClock) {
					continue;
				}
				final FallingObject nut = (FallingObject) o;
				// The lowest nut is the one with the largest y that is still under 700; lowest
				// starts at -1000, so any such nut qualifies. Its body x is multiplied by 80 to
				// compare it with the head x.
				if (nut.mBody != null && nut.getY() > lowest && nut.getY() < 700) {
					lowest = nut.getY();
					target = nut.mBody.getPosition().x * 80;
				}
			}
			// The tilt is proportional to the gap and clamped to ±3: a nut 100 to the right gives
			// 5, clamped to 3, and one 30 to the left gives -1.5.
			float tilt = Math.max(-3, Math.min(3, (target - x) / 20));
			final Object ball = field(scene, summer ? "mRockBall" : "mSnowBall");
			// While the ball shows, the player stands still. A tap jumps when the ball is moving
			// toward the head (heading right while left of it, or the reverse), is within 220, and
			// the player is not already jumping.
			if (ball != null && !(Boolean) field(ball, "mHidden")) {
				final IShape sprite = field(ball, summer ? "mRocksBallSprite" : "mSnowBallSprite");
				final float bx = sprite.getX() + sprite.getWidth() / 2;
				tilt = 0;
				if (((Boolean) field(ball, "mLeftoRight") ? bx < x : bx > x) && Math.abs(bx - x) < 220
						&& !(Boolean) field(player(scene), "mJumping")) {
					pHost.tap(400, 200);
				}
			}
			pHost.tilt(tilt, 0, 0);
			pHost.waitSeconds(0.05);
		}
		return pUntil.getAsBoolean();
	}

	/** Lets a nut fall from the top straight onto the player's head, through the scene's own spawn call. */
	static FoodFallingObject dropOnHead(final GameClassicScene pScene) {
		// Returns the spawned nut so that a test can follow its body.
		return pScene.addPecan(headX(pScene) - 20);
	}

	private boolean boardGot(final String pBoard, final int pScore) {
		// Matches by prefix, so any text after the score is allowed. Reading the logged calls
		// advances GameHost's cursor, so a later call sees only newer entries.
		return mHost.standInCalls().stream().anyMatch(c -> c.startsWith("Leaderboard.submitScore(" + pBoard + ", " + pScore + ")"));
	}

	/** Back to the main menu from the end menu, then Play: the best score the mode select shows. */
	private int bestShownOnModeSelect(final int pMode) {
		assertTrue(mHost.click(1));
		mHost.waitSeconds(2);
		assertTrue(mHost.scene() instanceof GameMenuScene);
		mHost.click(0);
		mHost.waitSeconds(2);
		// mBestScore holds two digit displays: index 0 for mode 2 (Christmas) and 1 for mode 1
		// (Summer).
		return shown(((Object[]) field(mHost.scene(), "mBestScore"))[pMode == 2 ? 0 : 1]);
	}

	@Test
	public void christmasRoundPlayedToItsEnd() {
		final GameSettings settings = mHost.mActivity.mGameSettings;
		final int coins = settings.getNoograStore().getCurrentCoinsBalance();
		final GameClassicScene scene = startRound(mHost, 2);
		final GameScore score = field(scene, "mGameScore");
		final GameTimer timer = field(scene, "mGameTimer");
		final BaseAudioEntity tick = heard(mHost.mActivity.mGameSounds.mTimerTickSound);
		final int start = shown(timer);
		// Part of the round has already run during startRound's waits, so the timer has dropped a
		// little from its full value.
		assertTrue(start >= 118);
		assertTrue(play(mHost, 60, () -> score.getCurrentScore() > 0));
		// The score sprites can lag the score value, so this waits until the display catches up.
		assertTrue(play(mHost, 10, () -> shown(score) == score.getCurrentScore()));
		assertTrue(play(mHost, 200, () -> tick.isPlaying()));
		// The tick starts looping only in the last ten seconds.
		assertTrue(shown(timer) <= 10 && tick.isLooping());
		assertNull(scene.getChildScene());
		assertTrue(play(mHost, 15, () -> scene.getChildScene() != null));
		mHost.waitSeconds(1);
		assertEquals(0, shown(timer));
		assertFalse(tick.isPlaying());
		assertTrue(heard(mHost.mActivity.mGameSounds.mTimerEndSound).isPlaying());
		assertEquals(Set.of(1, 5, 6, 7), items(mHost));
		// The score at time-up is the one kept: a nut still falling may crack on the head during the end bounce.
		final int end = settings.getBestScoreChristmas();
		assertTrue(end > 0 && end <= score.getCurrentScore());
		// One coin per 5000 points, capped at 100: a best of 23000 adds 4.
		assertEquals(coins + Math.min(100, end / 5000), settings.getNoograStore().getCurrentCoinsBalance());
		assertTrue(boardGot("christmas", end));
		assertTrue(Leaderboard.getBestScore("christmas") >= end);
		assertEquals(end, bestShownOnModeSelect(2));
	}

	@Test
	public void summerRoundPlayedToItsEnd() {
		final GameClassicScene scene = startRound(mHost, 1);
		assertTrue(scene instanceof GameSummerScene);
		final GameScore score = field(scene, "mGameScore");
		assertTrue(play(mHost, 60, () -> score.getCurrentScore() > 0));
		((GameTimer) field(scene, "mGameTimer")).increaseBy(-300);
		assertTrue(mHost.waitUntil(3, () -> scene.getChildScene() != null));
		final int end = mHost.mActivity.mGameSettings.getBestScoreSummer();
		assertTrue(end > 0 && end <= score.getCurrentScore());
		assertTrue(boardGot("summer", end));
		assertTrue(Leaderboard.getBestScore("summer") >= end);
		// Post shares the score through the Facebook link.
		mHost.startedActivities();
		assertTrue(mHost.click(5));
		// The expected link is the share string filled in with the scene's mScoreToPost.
		assertEquals(mHost.mActivity.getString(R.string.facebook_share_url, (Integer) field(scene, "mScoreToPost")),
				mHost.startedActivities().get(0).getDataString());
		assertEquals(end, bestShownOnModeSelect(1));
	}

	@Test
	public void tutorialOnTheFirstGameOnly() {
		mHost.waitSeconds(4);
		mHost.click(0);
		mHost.waitSeconds(2);
		mHost.click(2);
		mHost.waitSeconds(4);
		final GameClassicScene scene = (GameClassicScene) mHost.scene();
		// firstRun is already saved as false while the tutorial is still showing.
		assertEquals(false, GameHost.settings().get("firstRun"));
		assertEquals(Set.of(2), items(mHost));
		// The timer stays full and nothing falls while the tutorial pages show.
		assertEquals(120, shown(field(scene, "mGameTimer")));
		assertTrue(((List<?>) field(field(scene, "mFallingObjectsContainer"), "mFallingObjects")).isEmpty());
		for (final String page : new String[] { "mTextHowToPlay", "mTextTilt", "mTextJump" }) {
			assertTrue(page, ((IEntity) field(scene, page)).isVisible());
			assertTrue(mHost.click(2));
			mHost.waitSeconds(0.5);
		}
		assertNull(scene.getChildScene());
		mHost.waitSeconds(5);
		assertTrue(shown(field(scene, "mGameTimer")) < 120);
		assertFalse(((List<?>) field(field(scene, "mFallingObjectsContainer"), "mFallingObjects")).isEmpty());
		// Back opens the pause menu, item 1 leaves to the main menu, and Play with item 2 starts a
		// second game that shows no tutorial items.
		mHost.key(KeyEvent.KEYCODE_BACK);
		mHost.waitSeconds(1);
		mHost.click(1);
		mHost.waitSeconds(2);
		mHost.click(0);
		mHost.waitSeconds(2);
		mHost.click(2);
		mHost.waitSeconds(4);
		assertTrue(items(mHost).isEmpty());
		assertTrue(shown(field(mHost.scene(), "mGameTimer")) < 120);
	}

	@Test
	public void pauseResumeRestartAndQuit() {
		// Four games are recorded as played, so this round is the fifth, which the rating prompt
		// at the end relies on.
		mHost.mActivity.mGameSettings.setGamesPlayed(4);
		final GameClassicScene scene = startRound(mHost, 2);
		final GameScore score = field(scene, "mGameScore");
		final GameTimer timer = field(scene, "mGameTimer");
		final FoodFallingObject nut = dropOnHead(scene);
		mHost.waitSeconds(0.5);
		mHost.key(KeyEvent.KEYCODE_BACK);
		mHost.waitSeconds(1);
		assertEquals(Set.of(0, 1, 3, 4, 6), items(mHost));
		final int time = shown(timer);
		final float y = nut.mBody.getPosition().y;
		mHost.waitSeconds(3);
		assertEquals(time, shown(timer));
		// A zero delta proves the physics world is frozen while the pause menu shows.
		assertEquals(y, nut.mBody.getPosition().y, 0);
		// Taking the activity through pause and resume keeps the pause menu and the frozen timer.
		mHost.mActivityController.pause();
		mHost.waitSeconds(2);
		mHost.mActivityController.resume();
		mHost.waitSeconds(2);
		assertEquals(time, shown(timer));
		assertEquals(Set.of(0, 1, 3, 4, 6), items(mHost));
		assertTrue(mHost.click(0));
		// The game restarts only when the resume pan ends, as without the trip away.
		mHost.waitSeconds(0.3);
		assertEquals(y, nut.mBody.getPosition().y, 0);
		mHost.waitSeconds(1.7);
		assertNull(scene.getChildScene());
		assertTrue(shown(timer) < time);
		assertTrue(mHost.waitUntil(5, () -> score.getCurrentScore() > 0));
		// The first back opens the pause menu and the second one resumes play.
		mHost.key(KeyEvent.KEYCODE_BACK);
		mHost.waitSeconds(1);
		assertTrue(items(mHost).contains(0));
		mHost.key(KeyEvent.KEYCODE_BACK);
		mHost.waitSeconds(1);
		assertNull(scene.getChildScene());
		final int playing = shown(timer);
		// Pausing the activity during play stops the timer even without the pause menu, and
		// resuming lets it run again.
		mHost.mActivityController.pause();
		mHost.waitSeconds(3);
		assertEquals(playing, shown(timer));
		mHost.mActivityController.resume();
		mHost.waitSeconds(2);
		assertTrue(shown(timer) < playing);
		mHost.key(KeyEvent.KEYCODE_BACK);
		mHost.waitSeconds(1);
		// Item 6 restarts the round: the score is reset to 0 and the timer to 120.
		assertTrue(mHost.click(6));
		mHost.waitSeconds(0.5);
		assertEquals(0, score.getCurrentScore());
		assertEquals(120, shown(timer));
		mHost.waitSeconds(4);
		assertTrue(shown(timer) < 120);
		mHost.key(KeyEvent.KEYCODE_BACK);
		mHost.waitSeconds(1);
		assertTrue(mHost.click(1));
		mHost.waitSeconds(1);
		assertTrue(mHost.scene() instanceof GameMenuScene);
		// Leaving the fifth game asks once for a rating; its OK opens the store page.
		assertEquals(mHost.mActivity.getString(R.string.rate_title), shadowOf(mHost.awaitDialog()).getTitle());
		mHost.startedActivities();
		mHost.dialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(mHost.mActivity.getString(R.string.rate_url), mHost.startedActivities().get(0).getDataString());
	}

	@Test
	public void nutsFallHitTheHeadAndBounce() {
		final GameClassicScene scene = startRound(mHost, 2);
		final GameScore score = field(scene, "mGameScore");
		final int before = score.getCurrentScore();
		final FoodFallingObject nut = dropOnHead(scene);
		final float y = nut.mBody.getPosition().y;
		mHost.waitSeconds(0.3);
		// A growing y and a positive y velocity mean the nut is falling; after the hit, a negative
		// y velocity shows it bounced up.
		assertTrue(nut.mBody.getPosition().y > y);
		assertTrue(nut.mBody.getLinearVelocity().y > 0);
		assertTrue(mHost.waitUntil(5, () -> nut.mHitCount > 0));
		assertTrue(nut.mBody.getLinearVelocity().y < 0);
		assertTrue(score.getCurrentScore() > before);
	}

	@Test
	public void twoClocksEatenWithAlmondLockedShowTheClockBanner() {
		final GameClassicScene scene = startRound(mHost, 2);
		final GameTimer timer = field(scene, "mGameTimer");
		assertFalse(mHost.mActivity.mGameSettings.getHasAlmond());
		for (int i = 0; i < 2; i++) {
			final int time = shown(timer);
			// Each clock dropped on the head must add at least 10 to the timer within the wait.
			scene.addClock(headX(scene) - 20);
			assertTrue(mHost.waitUntil(6, () -> shown(timer) >= time + 10));
		}
		// Ends the round so the end menu can show the banner for the clocks eaten.
		timer.increaseBy(-300);
		assertTrue(mHost.waitUntil(20, () -> mHost.texts().contains("You've unlocked the Clock achievement!")));
		assertTrue(mHost.mActivity.mGameSettings.getHasClock());
	}
}

/*
 * Runs the game on AndEngine. onCreate sets up the settings, the ad helper, the offer wall and a
 * seek bar before the engine starts; the engine callbacks then build the landscape engine, load
 * the textures, sounds, levels and achievement grid, and show the splash scene. Timers move from
 * the splash to the teaser to the menu, and every later change goes through switchScene, which
 * keeps mCurrentScene as the one scene that gets pause, resume and key events. Scenes call the
 * public methods for ads, dialogs, purchases, offer points, leaderboards and links. View work is
 * posted to the UI thread, and scene or coin changes are posted back to the update thread.
 */
package com.quarirex.noogranuts.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.android.vending.billing.BillingService;
import com.flurry.android.FlurryAgent;
import com.openfeint.api.resource.Leaderboard;
import com.quarirex.noogranuts.levels.NoograLevelLoader;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;
import com.quarirex.noogranuts.scenes.BaseGameScene;
import com.quarirex.noogranuts.scenes.GameAchievementScene;
import com.quarirex.noogranuts.scenes.GameMenuScene;
import com.quarirex.noogranuts.scenes.GameSplashScene;
import com.quarirex.noogranuts.scenes.GameTeaserScene;
import com.quarirex.noogranuts.settings.GameConfig;
import com.quarirex.noogranuts.settings.GameSettings;
import com.quarirex.noogranuts.utils.AdMediationHelper;
import com.quarirex.noogranuts.utils.OnlineNotifications;
import com.quarirex.noogranuts.utils.OnlineNotifications.OnlineNotification;
import com.quarirex.noogranutsseasons.R;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.LimitedFPSEngine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchController;
import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.Debug;

/**
 * The game's start: builds the engine, the resources and the scenes, switches between the scenes and
 * answers the calls the scenes make to the platform (ads, dialogs, store, leaderboards, links).
 */
public class GameActivity extends BaseGameActivity {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final String WEB_DIR_NAME = "noogranuts";
	private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	private static final String TAPJOY_APP_ID = "YOUR_TAPJOY_APP_ID";
	private static final String TAPJOY_SECRET_KEY = "YOUR_TAPJOY_SECRET_KEY";

	/** The rate dialog shows once, after this many games. */
	private static final int RATE_AFTER_GAMES = 5;

	// Best score an achievement needs (pecans spawn from 2000, almonds from 3000).
	private static final int SCORE_1000 = 1000;
	private static final int SCORE_PECAN = 2000;
	private static final int SCORE_ALMOND = 3000;

	// ===========================================================
	// Fields
	// ===========================================================

	/** Nothing here sells the ad removal, so the ads stay. */
	public static boolean sBoughtAddRemoval = false;

	public GameSettings mGameSettings;
	public GameTextures mGameTextures;
	public GameSounds mGameSounds;
	public NoograLevelLoader mNoograLevelLoader;
	public AdMediationHelper mAdMediationHelper;
	public SeekBar mSeekBar;

	private Camera mCamera;
	/**
	 * The scene that every pause, resume, back and key event is passed to; set by onLoadScene and
	 * then only by switchScene.
	 */
	private BaseGameScene mCurrentScene;
	/**
	 * Null until the teaser ends, so showNotification, showBuyCoinsDialog and addCoins need the
	 * menu to have been built.
	 */
	private GameMenuScene mGameMenuScene;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		mGameSettings = new GameSettings(this);
		mAdMediationHelper = new AdMediationHelper(this, mGameSettings.getGamesPlayed(), WEB_DIR_NAME);
		mAdMediationHelper.onCreate();
		TapjoyConnect.requestTapjoyConnect(this, TAPJOY_APP_ID, TAPJOY_SECRET_KEY);

		mSeekBar = new SeekBar(this);
		// The seek bar runs from 0 to 100, the same range that GameSettings.setTiltAdjust keeps.
		mSeekBar.setMax(100);

		// The settings and the ad helper are made first because the engine's load callbacks, such
		// as onLoadResources through updateAchievments, use them.
		super.onCreate(pSavedInstanceState);
	}

	@Override
	public Engine onLoadEngine() {
		// The scene is twice the camera's height (960 against 480), so the camera shows one half
		// of it at a time.
		AbstractGameBase.SCENE_WIDTH = 800;
		AbstractGameBase.CAMERA_WIDTH = 800;
		AbstractGameBase.SCENE_HEIGHT = 960;
		AbstractGameBase.CAMERA_HEIGHT = 480;

		// The splash and the teaser are drawn at the origin; the other scenes move the camera.
		mCamera = new Camera(0, 0, AbstractGameBase.CAMERA_WIDTH, AbstractGameBase.CAMERA_HEIGHT);

		// The true argument asks for full screen, and FillResolutionPolicy stretches the 800 by
		// 480 camera over the whole display.
		final EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,
				new FillResolutionPolicy(), mCamera);
		engineOptions.setNeedsMusic(true);
		engineOptions.setNeedsSound(true);
		// Touch events are handled on the update thread, so scene touch code runs in step with the
		// game updates.
		engineOptions.getTouchOptions().setRunOnUpdateThread(true);

		// The engine is capped at 50 updates per second.
		final Engine engine = new LimitedFPSEngine(engineOptions, 50);
		// The arrows control tells its fingers apart by pointer id.
		try {
			if (MultiTouch.isSupported(this)) {
				engine.setTouchController(new MultiTouchController());
			}
		} catch (final MultiTouchException e) {
			// On this path the engine keeps its default single-touch controller.
			Debug.d("MultiTouch is not supported, falling back to SingleTouch.");
		}
		return engine;
	}

	@Override
	public void onLoadResources() {
		mGameTextures = new GameTextures(mEngine, this);
		mGameTextures.loadCommon();
		mGameSounds = new GameSounds(mEngine, this);
		mGameSounds.loadPlayerSounds();
		mNoograLevelLoader = new NoograLevelLoader(this, "levels.xml");
		updateAchievments();
	}

	@Override
	public Scene onLoadScene() {
		mCurrentScene = new GameSplashScene(this, mCamera);
		return mCurrentScene;
	}

	@Override
	public void onLoadComplete() {
		// Each timer unregisters itself when it fires, so it runs once: the splash lasts
		// SPLASH_DURATION, then the teaser lasts its own SPLASH_DURATION, and only then is the
		// menu built and shown.
		mEngine.registerUpdateHandler(new TimerHandler(GameSplashScene.SPLASH_DURATION, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				mEngine.unregisterUpdateHandler(pTimerHandler);
				switchScene(new GameTeaserScene(GameActivity.this, mCamera));

				mEngine.registerUpdateHandler(new TimerHandler(GameTeaserScene.SPLASH_DURATION, new ITimerCallback() {
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) {
						mEngine.unregisterUpdateHandler(pTimerHandler);
						mGameMenuScene = new GameMenuScene(GameActivity.this, mEngine, mGameTextures, mGameSounds);
						switchScene(mGameMenuScene);
					}
				}));
			}
		}));
	}

	@Override
	public void onPauseGame() {
		mCurrentScene.onPauseGame();
	}

	@Override
	public void onResumeGame() {
		mCurrentScene.onResumeGame();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, FLURRY_API_KEY);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mAdMediationHelper.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAdMediationHelper.onResume();
	}

	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		// Back is always consumed here and left to the scene, so the activity never closes by
		// itself; closeGame does that.
		if (pKeyCode == KeyEvent.KEYCODE_BACK) {
			mCurrentScene.onBackPressed();
			return true;
		}
		// Any other key goes to the scene first and falls back to the default handling only when
		// the scene does not take it.
		return mCurrentScene.onKeyDown(pKeyCode, pEvent) || super.onKeyDown(pKeyCode, pEvent);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * Leaves the current scene and shows the next one.
	 */
	public void switchScene(final BaseGameScene pNextScene) {
		// The old scene's music is stopped and the scene unloaded before the next one loads, so
		// the two scenes never play together.
		mCurrentScene.stopMusic();
		mCurrentScene.onUnload();
		// The next scene loads before setScene so it is complete on its first frame, and
		// mCurrentScene is switched before onAfterSetScene so events passed on from then on reach
		// the new scene.
		pNextScene.onLoad();
		mEngine.setScene(pNextScene);
		mCurrentScene = pNextScene;
		pNextScene.onAfterSetScene();
	}

	/**
	 * Shows the exit ad, then leaves.
	 */
	public void closeGame() {
		// Runs on the UI thread because the ad helper and the render view's post work with Android
		// views, so this can be called from the update thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdMediationHelper.onBackPressed();
				// AppBrain's bar (com.appbrain.a.u) shows up to 200 ms later, and not on a finishing
				// activity: leave after it.
				mRenderSurfaceView.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 250);
			}
		});
	}

	public void showAd() {
		if (!sBoughtAddRemoval) {
			mAdMediationHelper.displayStickee();
		}
	}

	public void hideAd() {
		if (!sBoughtAddRemoval) {
			mAdMediationHelper.hideStickee();
		}
	}

	public void addSeekBar() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The check keeps the view from being added twice, which Android refuses for a
				// view that already has a parent; a second addSeekBar does nothing.
				if (mSeekBar.getParent() == null) {
					// Spans the full width at the bottom of the screen, over the render view.
					addContentView(mSeekBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
				}
			}
		});
	}

	public void removeSeekBar() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Removing the bar when it is not shown does nothing, so removeSeekBar may be
				// called at any time.
				if (mSeekBar.getParent() != null) {
					((ViewGroup) mSeekBar.getParent()).removeView(mSeekBar);
				}
			}
		});
	}

	/**
	 * A hat costs more than the coins: offers the coin store.
	 */
	public void showBuyCoinsDialog(final int pCoinsNeeded) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(GameActivity.this).setTitle(R.string.buy_coins_title)
						.setMessage(R.string.buy_coins_message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface pDialog, final int pWhich) {
								// The dialog click arrives on the UI thread, so the scene change
								// is posted back to the update thread where the engine's scenes
								// are handled.
								runOnUpdateThread(new Runnable() {
									@Override
									public void run() {
										switchScene(mGameMenuScene.mGameStoreMenuScene);
									}
								});
							}
						}).setNegativeButton(android.R.string.cancel, null).show();
			}
		});
	}

	/**
	 * Asks the game's server for a notification, off the UI thread, and shows it.
	 */
	public void showWhatsNewIfneeded() {
		// The request waits on the network, so each call starts its own thread instead of blocking
		// the UI or update thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final OnlineNotification notification = OnlineNotifications.getNotification(mGameSettings,
						sBoughtAddRemoval, GameActivity.this);
				// A null result means there is nothing to show, and then nothing else happens.
				if (notification != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showNotification(notification);
						}
					});
				}
			}
		}).start();
	}

	private void showNotification(final OnlineNotification pNotification) {
		// The id is stored and the free coins are added as soon as the dialog shows, whether or
		// not the player taps OK.
		mGameSettings.setLastDialogId(pNotification.dialogId);
		mGameSettings.getNoograStore().addCoins(pNotification.freeCoins);
		// The server's value replaces the survival unlock price in the static config for the rest
		// of the run.
		GameConfig.UNLOCK_SURVIVAL_COINS_PRICE = pNotification.survivalCoinsUnlock;
		if (pNotification.freeTrial > 0) {
			mGameMenuScene.mGameSelectScene.setOneTimeFreeTrial();
		}
		if (pNotification.freeTrialJungle > 0) {
			mGameMenuScene.mGameSelectScene.setOneTimeFreeTrialJungle();
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(pNotification.dialogTitle)
				.setMessage(pNotification.dialogMsg);
		// Without an ad link there is one dialog; with one, OK opens a second dialog whose OK
		// opens the link.
		if (pNotification.urlAd == null) {
			builder.setPositiveButton(pNotification.dialogOk, null);
		} else {
			// The ad dialog follows the notification.
			builder.setPositiveButton(pNotification.dialogOk, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface pDialog, final int pWhich) {
					new AlertDialog.Builder(GameActivity.this).setTitle(pNotification.dialogTitleAd)
							.setMessage(pNotification.dialogMsgAd)
							.setPositiveButton(pNotification.dialogOkAd, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface pDialog, final int pWhich) {
									openLink(pNotification.urlAd);
								}
							}).setNegativeButton(pNotification.dialogCancelAd, null).show();
				}
			});
		}
		builder.show();
	}

	/**
	 * Counts the games played and asks once for a rating.
	 */
	public void showRateDialogIfNeeded() {
		// Each call counts as one more game and stores the new total.
		final int gamesPlayed = mGameSettings.getGamesPlayed() + 1;
		mGameSettings.setGamesPlayed(gamesPlayed);
		// Equality makes the dialog show only on the fifth call: calls one to four show nothing,
		// the fifth shows it, and from the sixth on the count is past 5.
		if (gamesPlayed == RATE_AFTER_GAMES) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(GameActivity.this).setTitle(R.string.rate_title)
							.setMessage(R.string.rate_message)
							.setPositiveButton(R.string.rate_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface pDialog, final int pWhich) {
									openLink(getString(R.string.rate_url));
								}
							}).setNegativeButton(R.string.rate_later, null).show();
				}
			});
		}
	}

	/**
	 * Unlocks the score achievements the best scores have reached and refills the trophy grid.
	 */
	public void updateAchievments() {
		// The Christmas and Summer bests are -1 before their first game and the classic best is 0,
		// so unplayed modes never raise the maximum; the survival best is not counted.
		final int best = Math.max(mGameSettings.getBestScore(),
				Math.max(mGameSettings.getBestScoreChristmas(), mGameSettings.getBestScoreSummer()));
		// For example, a best of 2500 sets the 1000 and pecan flags but not the almond flag. Flags
		// are only ever set to true here, so a reached achievement stays.
		if (best >= SCORE_1000) {
			mGameSettings.setHasScore1000(true);
		}
		if (best >= SCORE_PECAN) {
			mGameSettings.setHasPecan(true);
		}
		if (best >= SCORE_ALMOND) {
			mGameSettings.setHasAlmond(true);
		}

		// The grid is reset and filled again from the stored flags. The clock flag is only read
		// here; nothing in this method sets it.
		GameAchievementScene.resetAchievements();
		if (mGameSettings.getHasScore1000()) {
			GameAchievementScene.addScore1000();
		}
		if (mGameSettings.getHasPecan()) {
			GameAchievementScene.addPecan();
		}
		if (mGameSettings.getHasAlmond()) {
			GameAchievementScene.addAlmond();
		}
		if (mGameSettings.getHasClock()) {
			GameAchievementScene.addClock();
		}
	}

	public void submitScoreToFeintClassic(final int pScore) {
		Leaderboard.submitScore(getString(R.string.leaderboard_classic), pScore);
	}

	public void submitScoreToFeintChristmas(final int pScore) {
		Leaderboard.submitScore(getString(R.string.leaderboard_christmas), pScore);
	}

	public void submitScoreToFeintSummer(final int pScore) {
		Leaderboard.submitScore(getString(R.string.leaderboard_summer), pScore);
	}

	public void buy100Coins() {
		buyCoins(getString(R.string.product_coins_100), 100);
	}

	public void buy500Coins() {
		buyCoins(getString(R.string.product_coins_500), 500);
	}

	public void buy1000Coins() {
		buyCoins(getString(R.string.product_coins_1000), 1000);
	}

	/**
	 * The product id and the coin count come as a pair from the three buy methods.
	 */
	private void buyCoins(final String pProductId, final int pCoins) {
		BillingService.requestPurchase(this, pProductId, new BillingService.PurchaseListener() {
			@Override
			public void onPurchaseResult(final String pPurchasedId, final boolean pPaid) {
				// Coins are added only when the billing result says the purchase was paid.
				if (pPaid) {
					addCoins(pCoins);
				}
			}
		});
	}

	/**
	 * Turns the points earned with offers into coins.
	 */
	public void queryTapjoyPoints() {
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyNotifier() {
			@Override
			public void getUpdatePoints(final String pCurrencyName, final int pPointTotal) {
				// Every point is spent and turned into coins one for one; with no points nothing
				// is spent.
				if (pPointTotal > 0) {
					TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(pPointTotal,
							new TapjoySpendPointsNotifier() {
								@Override
								public void getSpendPointsResponse(final String pCurrencyName, final int pPointsLeft) {
									// pPointTotal, the amount spent, is added rather than
									// pPointsLeft. When spending fails, no coins are added.
									addCoins(pPointTotal);
								}

								@Override
								public void getSpendPointsResponseFailed(final String pError) {
									Debug.w("Tapjoy spend failed: " + pError);
								}
							});
				}
			}

			@Override
			public void getUpdatePointsFailed(final String pError) {
				Debug.w("Tapjoy points failed: " + pError);
			}
		});
	}

	private void addCoins(final int pCoins) {
		// Billing and offer callbacks can arrive on other threads, so the coin change and the
		// display refresh are posted to the update thread.
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				mGameSettings.getNoograStore().addCoins(pCoins);
				// Keeps the coin count shown in the hat selection in step with the stored coins.
				mGameMenuScene.mGameHatsSelectScene.updateCoins();
			}
		});
	}

	public void openFacebookFanPage() {
		// The like flag is set before the page opens, whatever the player does there.
		mGameSettings.getNoograStore().setFacebookLike(true);
		openLink(getString(R.string.facebook_page_url));
	}

	public void postScoreToFacebookWall(final int pScore) {
		// The score is put into the share URL through the string resource's format argument.
		openLink(getString(R.string.facebook_share_url, pScore));
	}

	public void showMoreApps() {
		openLink(getString(R.string.more_apps_url));
	}

	public void crossPromote() {
		openLink(getString(R.string.cross_promote_url));
	}

	private void openLink(final String pUrl) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// ACTION_VIEW lets the system pick the app that handles the link, such as a
				// browser or a store app.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl)));
			}
		});
	}
}

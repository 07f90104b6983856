/*
 * Runs the hat-selection screen on top of the classic game scene. It shows a 4x4 grid of hat tiles
 * in a menu child scene, a player preview wearing the picked hat, the coin balance, the price and
 * name of the selection, and a sliding description panel. initScene builds all entities once,
 * onLoad restores the saved hat as the selection each time the screen opens, and onMenuItemClicked
 * selects, buys or equips. mLastSelected and mLastId carry the selection between these paths, and
 * mIsAnimatingInfo with mIsInfoShowing keep panel slides from overlapping.
 */
package com.quarirex.noogranuts.scenes;

import com.quarirex.noogranuts.activities.GameActivity;
import com.quarirex.noogranuts.objects.GameScore;
import com.quarirex.noogranuts.objects.physics.player.Player;
import com.quarirex.noogranuts.objects.physics.unmoveable.BottomBoundary;
import com.quarirex.noogranuts.objects.physics.unmoveable.LeftBoundary;
import com.quarirex.noogranuts.objects.physics.unmoveable.RightBoundary;
import com.quarirex.noogranuts.objects.physics.unmoveable.TopBoundary;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.settings.GameConfig;
import com.quarirex.noogranuts.utils.ScalableSpriteMenuItem;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseStrongIn;
import org.anddev.andengine.util.modifier.ease.EaseStrongOut;

public class GameHatsSelectScene extends GameClassicScene
{

	/**
	 * Runs one full turn over 34 seconds; when it ends, the listener resets it and registers it
	 * again on the sun-ray sprite, so the rays keep spinning. Unregistering first keeps only one
	 * copy attached.
	 */
	RotationModifier	mRotationModifier		= new RotationModifier(34, 0, 360, new IEntityModifierListener()
												{

													@Override
													public void onModifierStarted( IModifier<IEntity> pModifier, IEntity pItem )
													{
													}

													@Override
													public void onModifierFinished( IModifier<IEntity> pModifier, IEntity pItem )
													{
														mRotationModifier.reset();
														mSunRaySprite.unregisterEntityModifier(mRotationModifier);
														mSunRaySprite.registerEntityModifier(mRotationModifier);
													}
												});

	/**
	 * The control IDs sit above the hat tile IDs 0 to 15, so the default branch of
	 * onMenuItemClicked receives only tile clicks. The buy and use buttons both carry MENU_USE.
	 */
	static final int			MENU_BACK		= 100;
	static final int			MENU_USE		= 99;
	static final int			MENU_INFO		= 101;
	Sprite						mSunRaySprite;

	Text						mText;
	ChangeableText				mInfoText;
	ChangeableText				mDescriptionText;
	ScalableSpriteMenuItem		mBuyButton;
	ScalableSpriteMenuItem		mUseButton;

	Rectangle					mDescriptionBg;
	Sprite						mInfoBg;
	GameScore					mCoinsCount;
	GameScore					mPriceInfo;

	/**
	 * Indexed [column][row]; the tile at [x][y] holds hat ID x*4+y.
	 */
	SpriteMenuItem[][]			mBgHats;
	/**
	 * mLastSelected is the tile drawn white; mLastId is the hat that pricing, info and the
	 * MENU_USE action refer to.
	 */
	SpriteMenuItem				mLastSelected			= null;
	int							mLastId					= 0;
	boolean						mIsAnimatingInfo		= false;
	boolean						mIsInfoShowing			= false;
	private Music				mainMusic;
	/**
	 * When true, the next onLoad plays the music once and clears the flag.
	 */
	public boolean				mPlayMusic				= false;

	public GameHatsSelectScene(
			GameActivity activity, Engine engine, GameTextures gameTextures, GameSounds gameSounds,
			GameMenuScene gameMenuScene )
	{
		super(activity, engine, gameTextures, gameSounds, gameMenuScene);
	}

	@Override
	protected void initScene()
	{
		// Room for 60 characters, which caps the hat names updateInfoText can show.
		mInfoText = new ChangeableText(0, 0, mGameTextures.mFont, mGameTextures.mHatsDesc[0], 60);

		mBgHats = new SpriteMenuItem[4][4];
		mPhysicsWorld.setContinuousPhysics(true);
		setBackgroundEnabled(true);

		final ColorBackground bg = new ColorBackground(1f, 0.56470590f, 0f);
		setBackground(bg);

		mSunRaySprite = new Sprite(0, 0, mGameTextures.mTextureRegionSunRay);
		
		mSunRaySprite.setScale(1);
		mSunRaySprite.setPosition( ( (mCamera.getWidth() / 2) - mSunRaySprite.getWidth() ) / 2, SCENE_HEIGHT - ( mCamera.getHeight() - ( (CAMERA_HEIGHT - mSunRaySprite.getHeight()) / 2 ) ) );

		// The rotation is registered later in the engine's update pass through postRunnable, not
		// during construction.
		postRunnable( new Runnable()
		{
			@Override
			public void run()
			{
				mSunRaySprite.registerEntityModifier(mRotationModifier);
			}
		}
		);

		attachChild(mSunRaySprite);

		attachChild(mLayerPlayer);

		mPhysicsWorld.setContactListener(this);
		final BottomBoundary bottomBoundary = new BottomBoundary(this, mGameTextures, mGameSounds, mPhysicsWorld);
		bottomBoundary.addToLayer(this);
		final TopBoundary topBoundary = new TopBoundary(this, mGameTextures, mGameSounds, mPhysicsWorld);
		topBoundary.addToLayer(this);
		final RightBoundary rightBoundary = new RightBoundary(this, mGameTextures, mGameSounds, mPhysicsWorld);
		rightBoundary.addToLayer(this);
		final LeftBoundary leftBoundary = new LeftBoundary(this, mGameTextures, mGameSounds, mPhysicsWorld);
		leftBoundary.addToLayer(this);

		// Uses the second level as the backdrop when there are at least two; with fewer levels
		// mCurrentLevel is left as it was.
		mLevels = mGameActivity.mNoograLevelLoader.getLevels();
		if (mLevels.size() > 1)
		{
			mCurrentLevelIndex = 1;
			mCurrentLevel = mLevels.get(mCurrentLevelIndex);
			mCurrentLevel.reset();
		}
		
		mPlayer = new Player(this, mLayerPlayerShade, mGameTextures, mGameSounds, mPhysicsWorld, 1);
		mPlayer.addToLayer(mLayerPlayer);

		mText = new Text(0, 0, mGameTextures.mFont, "Select a Hat!", HorizontalAlign.CENTER);
		mText.setColor(0, 0, 0);
		mText.setPosition( ( CAMERA_WIDTH - mText.getWidthScaled() ) / 2, ( SCENE_HEIGHT - (CAMERA_HEIGHT / 2) ) - mText.getHeightScaled() - 30 );
		mLayerTopMost.attachChild(mText);

		float yPos = 0;
		float xPos = 0;
		int padBg = 10;
		int hatId = 0;
		mMenuScene = new MenuScene(mCamera);

		// The inner loop walks rows, so hatId runs down each column first. The grid is pushed
		// against the right camera edge by subtracting four tile steps from CAMERA_WIDTH, and it
		// is centred vertically. With a 70-px tile the step is 80, so the grid spans 320 px.
		for (int x = 0; x < mBgHats.length; x++)
		{
			for (int y = 0; y < mBgHats[x].length; y++)
			{
				xPos = ( ( (mGameTextures.mTextureRegionHatBG.getWidth()) + padBg ) * x );
				yPos = ( ( (mGameTextures.mTextureRegionHatBG.getHeight()) + padBg ) * y );
				yPos += ( CAMERA_HEIGHT - ( ( (mGameTextures.mTextureRegionHatBG.getHeight()) + padBg ) * 4 ) ) / 2;
				xPos += CAMERA_WIDTH - ( ( (mGameTextures.mTextureRegionHatBG.getWidth()) + padBg ) * 4 );
				// The tile's menu ID is its hat ID, which lets the click handler map the ID
				// straight back to a grid cell and a price.
				mBgHats[x][y] = new ScalableSpriteMenuItem(hatId, mGameTextures.mTextureRegionHatBG, 0.5f, 1.0f, 1.3f);
				// Starts each tile with the owned or not-owned tint.
				unSelectHatItem(mBgHats[x][y], hatId);
				mBgHats[x][y].setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				mBgHats[x][y].setPosition(xPos, yPos);

				// The hat is a child of the tile, centred by half the size difference, so it moves
				// and scales with the tile.
				final Sprite hatSprite = new Sprite(0, 0, mGameTextures.mHatsRegions[hatId]);
				final float xOff = ( mBgHats[x][y].getWidth() - hatSprite.getWidth() ) / 2;
				final float yOff = ( mBgHats[x][y].getHeight() - hatSprite.getHeight() ) / 2;
				hatSprite.setPosition(xOff, yOff);

				mBgHats[x][y].attachChild(hatSprite);
				mMenuScene.addMenuItem(mBgHats[x][y]);
				hatId++;
			}
		}

		// The buy and use buttons share one spot and one ID, and only one of them is visible at a
		// time. MENU_USE tells them apart with mBuyButton.isVisible().
		mBuyButton = new ScalableSpriteMenuItem(MENU_USE, mGameTextures.mTextureRegionMenuBuy, 0.5f, 1.0f, 1.3f);
		mBuyButton.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mBuyButton.setPosition(( (CAMERA_WIDTH / 4) - mBuyButton.getWidth() / 2 ), ( ( CAMERA_HEIGHT / 2 ) + 135 ));
		mMenuScene.addMenuItem(mBuyButton);

		mUseButton = new ScalableSpriteMenuItem(MENU_USE, mGameTextures.mTextureRegionHatUse, 0.5f, 1.0f, 1.3f);
		mUseButton.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mUseButton.setPosition(( (CAMERA_WIDTH / 4) - mUseButton.getWidth() / 2 ), ( ( CAMERA_HEIGHT / 2 ) + 135 ));
		mMenuScene.addMenuItem(mUseButton);

		mBuyButton.setVisible(false);
		mUseButton.setVisible(true);

		final SpriteMenuItem infoMenuItem = new ScalableSpriteMenuItem(MENU_INFO, mGameTextures.mTextureRegionMenuInfo, 0.5f, 1.0f, 1.5f);
		infoMenuItem.setPosition(( (CAMERA_WIDTH / 4) - infoMenuItem.getWidth() / 2 ) - 75, 195);
		mMenuScene.addMenuItem(infoMenuItem);

		// SCENE_HEIGHT - CAMERA_HEIGHT is the top of the bottom screen that onLoad centres the
		// camera on, so these scene-layer overlays sit in its top-left corner. Menu-scene items
		// use camera coordinates instead, because MenuScene is a camera scene.
		final Sprite bgScore = new Sprite(10, SCENE_HEIGHT - CAMERA_HEIGHT - 2, mGameTextures.mTextureRegionBestScoreWindow);
		mLayerPlayer.attachChild(bgScore);

		final Sprite coin = new Sprite(15, SCENE_HEIGHT - CAMERA_HEIGHT + ( ( bgScore.getHeight() - mGameTextures.mTextureRegionCoin.getHeight() ) / 2 ), mGameTextures.mTextureRegionCoin);
		mLayerPlayer.attachChild(coin);

		mCoinsCount = new GameScore(this, mGameTextures, mGameSounds);
		mCoinsCount.setShowZero(true);
		mCoinsCount.setScale(0.45f);
		mCoinsCount.addToLayer(mLayerPlayer);
		mCoinsCount.setPosition(coin.getX() + coin.getWidthScaled(), SCENE_HEIGHT - CAMERA_HEIGHT + ( ( bgScore.getHeight() - mCoinsCount.getHeight() ) / 2 ));
		mCoinsCount.setScore(0);

		// This position is replaced by updateInfoText once a hat is selected.
		mInfoText.setPosition(( (CAMERA_WIDTH / 4) - mInfoText.getWidth() / 2 ), ( CAMERA_HEIGHT / 4 ));

		mPriceInfo = new GameScore(this, mGameTextures, mGameSounds);
		mPriceInfo.setScale(0.75f);
		mPriceInfo.setShowZero(true);
		mPriceInfo.addToLayer(mMenuScene);

		mPriceInfo.setPosition( ( (CAMERA_WIDTH / 4) - mPriceInfo.getWidth() ) - 30, ( CAMERA_HEIGHT / 1.7f ));

		mInfoBg = new Sprite(0, 0, mGameTextures.mTextureRegionHatInfo);
		mInfoBg.setScale(1.5f, 1.0f);
		mInfoBg.setPosition(mInfoText);

		mInfoText.setColor(0, 0, 0);
		mMenuScene.attachChild(mInfoBg);
		mMenuScene.attachChild(mInfoText);

		// The panel starts as a hidden 135x50 white box. updateDescription stretches it to fit its
		// text and parks it just above the top edge.
		mDescriptionBg = new Rectangle(0, 0, 135, 50);
		mDescriptionBg.setColor(1, 1, 1);
		mDescriptionText = new ChangeableText(0, 0, mGameTextures.mFont, "", 256);
		mDescriptionBg.attachChild(mDescriptionText);
		mMenuScene.attachChild(mDescriptionBg);
		mDescriptionBg.setVisible(false);
		updateDescription("Not available");

		final Sprite coinInfo = new Sprite(0, 0, mGameTextures.mTextureRegionCoin);
		coinInfo.setPosition( ( (CAMERA_WIDTH / 4) - mPriceInfo.getWidth() ) - coinInfo.getWidth() - 30, ( CAMERA_HEIGHT / 1.7f ) + ( ( mPriceInfo.getHeight() - coinInfo.getHeight() ) / 2 ));

		mMenuScene.attachChild(coinInfo);

		final SpriteMenuItem backMenuItem = new ScalableSpriteMenuItem(MENU_BACK, mGameTextures.mTextureRegionMenuBack, 0.5f, 1.0f, 1.3f);
		backMenuItem.setPosition(15, mCamera.getHeight() - backMenuItem.getHeight() - 15);
		backMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mMenuScene.addMenuItem(backMenuItem);

		mMenuScene.setMenuAnimator(new GameMenuAnimator());
		mMenuScene.buildAnimations();
		mMenuScene.setBackgroundEnabled(false);

		mMenuScene.setOnMenuItemClickListener(this);
		// The menu is attached as the child scene, so the grid and buttons receive touches through
		// it.
		setChildScene(mMenuScene, false, false, true);
		this.setOnSceneTouchListener(this);

	}

	/**
	 * Sizes the panel by character count, not pixels. It scales by the longest line divided by 10
	 * and by the number of lines. For example, "Get Clocks to extend the time" has 29 characters
	 * on one line, giving scales 2.9 and 1, so 391.5x50. The y offset puts the scaled bottom edge
	 * exactly at y=0, just off-screen, ready for the slide down.
	 */
	protected void updateDescription( String desc )
	{
		mDescriptionText.setText(desc);
		final String[] lines = desc.split("\r\n|\r|\n");

		int maxWidth = 0;
		for (final String line : lines)
		{
			if (line.length() > maxWidth)
			{
				maxWidth = line.length();
			}
		}
		final int linesCount = lines.length;
		mDescriptionBg.setScale(maxWidth / 10.0f, linesCount);

		mDescriptionBg.setPosition(CAMERA_WIDTH / 2 + 100, -mDescriptionBg.getHeightScaled() + ( ( mDescriptionBg.getHeightScaled() - mDescriptionBg.getHeight() ) / 2 ));

		mDescriptionText.setColor(0, 0, 0);
		mDescriptionText.setScaleCenter(0.5f, 0.5f);
		// Counter-scales the text by the inverse of the panel scale so glyphs keep their size
		// inside the stretched parent.
		mDescriptionText.setScale(1f / mDescriptionBg.getScaleX(), 1f / mDescriptionBg.getScaleY());

		// Divides the 25,15 inset by the panel scale, so it stays 25 and 15 screen pixels whatever
		// the stretch.
		mDescriptionText.setPosition(25 / mDescriptionBg.getScaleX(), 15 / mDescriptionBg.getScaleY());
	}

	/**
	 * Tints a deselected tile orange when the store reports the hat as owned, and black otherwise.
	 */
	void unSelectHatItem( SpriteMenuItem item, int hatId )
	{
		if (mGameActivity.mGameSettings.getNoograStore().isHatPruchased(hatId))
		{
			item.setColor(0.80784314f, 0.45490196f, 0);
		}
		else
		{
			item.setColor(0, 0, 0);
		}
	}

	@Override
	public boolean onSceneTouchEvent( TouchEvent pSceneTouchEvent )
	{
		// Any touch while the panel is shown starts sliding it away, and the touch is still passed
		// on to the parent.
		if (mIsInfoShowing)
		{
			infoButtonPressed();
		}
		return super.onSceneTouchEvent(pSceneTouchEvent);
	}

	@Override
	public boolean onMenuItemClicked( MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY )
	{
		switch (pMenuItem.getID())
		{
			case MENU_USE:
				// mLastSelected is null only before the first onLoad, and then the button does
				// nothing.
				if (mLastSelected != null)
				{
					// An owned hat is saved as the current hat, and the screen returns to the main
					// menu.
					if (mGameActivity.mGameSettings.getNoograStore().isHatPruchased(mLastId))
					{
						mGameSounds.mSelectSound.play();
						final Map<String, String> eventParams = new HashMap<String, String>();
						eventParams.put("hat Name", mGameTextures.mHatsDesc[mLastId]);
						FlurryAgent.logEvent(GameConfig.FLURY_USE_HAT, eventParams);
						mGameActivity.mGameSettings.setHatId(mLastId);
						mGameActivity.switchScene(mGameMenuScene);
					}
					else
					{
						if (mGameActivity.mGameSettings.getNoograStore().canPurchaseHat(mLastId))
						{
							// The visible buy button means a purchase. The store is queried again
							// afterwards, so the buttons follow whatever purchaseHat actually
							// recorded.
							if (mBuyButton.isVisible())
							{
								final Map<String, String> eventParams = new HashMap<String, String>();
								eventParams.put("hat Name", mGameTextures.mHatsDesc[mLastId]);
								FlurryAgent.logEvent(GameConfig.FLURY_BUY_HAT, eventParams);
								mGameSounds.mBuySound.play();
								mGameActivity.mGameSettings.getNoograStore().purchaseHat(mLastId);
								mCoinsCount.setScore(mGameActivity.mGameSettings.getNoograStore().getCurrentCoinsBalance());
								if (mGameActivity.mGameSettings.getNoograStore().isHatPruchased(mLastId))
								{
									mBuyButton.setVisible(false);
									mUseButton.setVisible(true);
								}
								else
								{
									mBuyButton.setVisible(true);
									mUseButton.setVisible(false);
								}
							}
							else
							{
								mGameSounds.mSelectSound.play();
								mGameActivity.mGameSettings.setHatId(mLastId);
								mGameActivity.switchScene(mGameMenuScene);
							}
						}
						else
						{
							// When the store refuses the purchase, the coin dialog opens and the
							// balance is refreshed.
							mGameSounds.mSelectSound.play();
							mGameActivity.showBuyCoinsDialog(-1);
							mCoinsCount.setScore(mGameActivity.mGameSettings.getNoograStore().getCurrentCoinsBalance());
						}
					}

				}
				break;
			case MENU_BACK:
				mGameSounds.mSelectSound.play();
				mGameActivity.switchScene(mGameMenuScene);
				break;
			case MENU_INFO:
				mGameSounds.mSelectSound.play();
				infoButtonPressed();
				break;
			default:
				mGameSounds.mSelectSound.play();
				int hatId = pMenuItem.getID();

				mPlayer.removeHat();
				mPlayer.addHat(hatId);

				// Recovers the grid cell from the ID, the inverse of hatId = x*4+y. For example,
				// ID 9 gives x=2, y=1.
				final int y = hatId % 4;
				final int x = ( pMenuItem.getID() ) / 4;

				// The old tile gets back its owned or not-owned tint before the new one turns
				// white.
				if (mLastSelected != null)
				{
					unSelectHatItem(mLastSelected, mLastId);

					updateInfoText(hatId);
				}

				mBgHats[x][y].setColor(1, 1, 1);
				mLastSelected = mBgHats[x][y];
				mLastId = pMenuItem.getID();
				// HAT_PRICES is indexed by hat ID, so it needs an entry for every tile ID.
				mPriceInfo.setScore(GameConfig.HAT_PRICES[mLastId]);

				final Map<String, String> eventParams = new HashMap<String, String>();
				eventParams.put("hat Name", mGameTextures.mHatsDesc[mLastId]);
				FlurryAgent.logEvent(GameConfig.FLURY_CHECKING_HAT, eventParams);

				if (mGameActivity.mGameSettings.getNoograStore().isHatPruchased(mLastId))
				{
					mBuyButton.setVisible(false);
					mUseButton.setVisible(true);
				}
				else
				{
					mBuyButton.setVisible(true);
					mUseButton.setVisible(false);
				}
				break;
		}

		return true;
	}

	/**
	 * Acts as a toggle, and does nothing while a slide is running so moves never stack. On show,
	 * the panel is resized, which also puts it back above the top edge. It then drops by its
	 * scaled height over 0.5 s with an ease-out. On hide, it slides right over 0.7 s with an
	 * ease-in until its scaled left edge reaches SCENE_WIDTH.
	 */
	protected void infoButtonPressed()
	{
		if (!mIsAnimatingInfo)
		{
			if (!mIsInfoShowing)
			{
				final String hatDesc = getSelectedHatInfo(mLastId);
				// A null description, for an ID outside the name table, leaves the panel hidden
				// and both flags unchanged.
				if (hatDesc != null)
				{
					mIsAnimatingInfo = true;
					mIsInfoShowing = true;
					mDescriptionBg.clearEntityModifiers();
					updateDescription(hatDesc);
					mDescriptionBg.setVisible(true);
					mDescriptionBg.registerEntityModifier(new MoveModifier(0.5f, mDescriptionBg.getX(), mDescriptionBg.getX(), mDescriptionBg.getY(), mDescriptionBg.getY() + mDescriptionBg.getHeightScaled(), new IEntityModifierListener()
					{

						@Override
						public void onModifierStarted( IModifier<IEntity> pModifier, IEntity pItem )
						{
						}

						@Override
						public void onModifierFinished( IModifier<IEntity> pModifier, IEntity pItem )
						{
							// Clearing the flag lets the next touch or info press toggle again.
							mIsAnimatingInfo = false;
						}
					}, EaseStrongOut.getInstance()));
				}
			}
			else
			{
				mIsAnimatingInfo = true;
				mIsInfoShowing = false;
				mDescriptionBg.registerEntityModifier(new MoveModifier(0.7f, mDescriptionBg.getX(), SCENE_WIDTH + ( ( mDescriptionBg.getWidthScaled() - mDescriptionBg.getWidth() ) / 2 ), mDescriptionBg.getY(), mDescriptionBg.getY(), new IEntityModifierListener()
				{

					@Override
					public void onModifierStarted( IModifier<IEntity> pModifier, IEntity pItem )
					{
					}

					@Override
					public void onModifierFinished( IModifier<IEntity> pModifier, IEntity pItem )
					{
						mIsAnimatingInfo = false;
					}
				}, EaseStrongIn.getInstance()));
			}
		}
	}

	/**
	 * Returns a prompt for hat 0 and null for IDs outside the name table. Otherwise it picks the
	 * power text by matching the hat's display name, ignoring case, and plays the nut-cracker
	 * sound only for hats that have a power. Renaming an entry in mHatsDesc therefore changes
	 * which text is shown.
	 */
	private String getSelectedHatInfo( int hatId )
	{
		String info = null;
		if (hatId == 0)
		{
			info = "Please Select a hat!";
		}
		else if (hatId > 0 && hatId < mGameTextures.mHatsDesc.length)
		{
			final String desc = mGameTextures.mHatsDesc[hatId];
			if (desc.equalsIgnoreCase("Almighty King"))
			{
				mGameSounds.mNutCrackerSound.play();
				info = "Get 2 mini players while playing\nSummer mode!";
			}
			else if (desc.equalsIgnoreCase("Crown Prince"))
			{
				mGameSounds.mNutCrackerSound.play();
				info = "Get 1 mini player while playing\nChristmas mode!";
			}
			else if (desc.equalsIgnoreCase("Jail Snitch"))
			{
				mGameSounds.mNutCrackerSound.play();
				info = "Attracts the nuts to your head during the\nfirst 25 seconds of Christmas mode";
			}
			else if (desc.equalsIgnoreCase("Combat Helmet"))
			{
				mGameSounds.mNutCrackerSound.play();
				info = "This hat will give you the amazing Iron Acorn!";
			}
			else if (desc.equalsIgnoreCase("The Chef"))
			{
				mGameSounds.mNutCrackerSound.play();
				info = "Causes nuts to immediately crack open!";
			}
			else if (desc.equalsIgnoreCase("Sheriff's Hat"))
			{
				mGameSounds.mNutCrackerSound.play();
				info = "Rolling ball won't appear in Summer mode";
			}
			else if (desc.equalsIgnoreCase("Beer Hat"))
			{
				mGameSounds.mNutCrackerSound.play();
				info = "Get Clocks to extend the time";
			}
			else if (desc.equalsIgnoreCase("Crazy Squid"))
			{
				mGameSounds.mNutCrackerSound.play();
				info = "Causes nuts to bounce higher!";
			}
			else
			{
				info = "There are no special powers to this hat";
			}
		}
		return info;
	}

	/**
	 * Keeps both the label and its backing centred on CAMERA_WIDTH/4, raised 24 px. The backing
	 * widens with name length: "Beer Hat" (8 characters) gives 0.3 + 8/15, about 0.83.
	 */
	protected void updateInfoText( int id )
	{
		mInfoText.setText(mGameTextures.mHatsDesc[id]);
		final float yOff = -24;
		mInfoText.setPosition(( (CAMERA_WIDTH / 4) - mInfoText.getWidth() / 2 ), ( CAMERA_HEIGHT / 4 ) + yOff);
		mInfoBg.setScale(( 0.3f ) + ( ( mGameTextures.mHatsDesc[id].length() / 15.0f ) ), 1.0f);
		mInfoBg.setPosition(( CAMERA_WIDTH / 4 ) - mInfoBg.getWidth() / 2, ( CAMERA_HEIGHT / 4 ) - 20 + yOff);
	}

	/**
	 * Selects tile [0][0] as a default; onLoad then moves the selection to the saved hat.
	 */
	private void setCurrentSelection()
	{
		if (mLastSelected != null)
		{
			mLastSelected.setColor(0, 0, 0);
		}
		mLastSelected = mBgHats[0][0];
		mLastSelected.setColor(1, 1, 1);
	}

	@Override
	public void onAccelerometerChanged( AccelerometerData pAccelerometerData )
	{
	}

	@Override
	public void onLoad()
	{
		// mainMusic is assigned here, so onPauseGame and onResumeGame depend on onLoad having run
		// first.
		mainMusic = mGameSounds.mEmbientChirstmassMusic;

		mGameTextures.loadGame();
		mGameTextures.loadNuts();
		mGameTextures.loadMenuCommon();
		mGameTextures.loadMain();

		// Clears any panel left shown or mid-slide when the screen was last left, so the toggle
		// starts from hidden.
		mDescriptionBg.setVisible(false);
		mDescriptionBg.clearEntityModifiers();
		mIsAnimatingInfo = false;
		mIsInfoShowing = false;
		// Centres the camera on the bottom CAMERA_HEIGHT of the scene, where the player and the
		// score overlays are placed.
		mCamera.setCenter(SCENE_WIDTH / 2, ( SCENE_HEIGHT - CAMERA_HEIGHT ) + CAMERA_HEIGHT / 2);

		mGameActivity.hideAd();
		mGameActivity.queryTapjoyPoints();

		mPlayer.mSpriteTorso.setCurrentTileIndex(15);
		mPlayer.setPosition( (SCENE_WIDTH / 4) - 4, SCENE_HEIGHT - CAMERA_HEIGHT / 2 - 45 );
		setCurrentSelection();

		mLastId = mGameActivity.mGameSettings.getHatId();
		mPlayer.removeHat();
		mPlayer.addHat(mLastId);

		int hatId = 0;
		// Walks the tiles in the same order as initScene, so hatId matches the ID each tile was
		// built with. The saved hat turns white and sets the price and name, and every other tile
		// gets its owned tint.
		for (int x = 0; x < mBgHats.length; x++)
		{
			for (int y = 0; y < mBgHats[x].length; y++)
			{
				if (hatId == mLastId)
				{
					mBgHats[x][y].setColor(1, 1, 1);
					mLastSelected = mBgHats[x][y];
					mPriceInfo.setScore(GameConfig.HAT_PRICES[mLastId]);
					updateInfoText(mLastId);
				}
				else
				{
					unSelectHatItem(mBgHats[x][y], hatId);
				}
				hatId++;
			}
		}

		if (mGameActivity.mGameSettings.getNoograStore().isHatPruchased(mLastId))
		{
			mBuyButton.setVisible(false);
			mUseButton.setVisible(true);
		}
		else
		{
			mBuyButton.setVisible(true);
			mUseButton.setVisible(false);
		}
		// Refreshes the balance, which may have changed while the screen was closed.
		mCoinsCount.setScore(mGameActivity.mGameSettings.getNoograStore().getCurrentCoinsBalance());
		if (mPlayMusic)
		{
			mPlayMusic = false;
			mainMusic.play();
		}
	}

	@Override
	public void onAfterSetScene()
	{
	}

	@Override
	public void onUnload()
	{
		// Releases the textures that onLoad loaded and shows the ad that onLoad hid.
		mPlayer.removeHat();
		mBouncePauseResumeFinished = false;
		mGameTextures.unloadMenuCommon();
		mGameTextures.unloadGame();
		mGameTextures.unloadNuts();
		mGameTextures.unloadMain();

		mGameActivity.showAd();
	}

	@Override
	public void onPauseGame()
	{
		Debug.d("Pause Title Music");
		mainMusic.pause();
	}

	@Override
	public void stopMusic()
	{

	}

	@Override
	public void onResumeGame()
	{
		Debug.d("Play Title Music");
		mainMusic.play();
	}

	@Override
	public void onBackPressed()
	{
		mGameActivity.switchScene(mGameMenuScene);
	}

	/**
	 * Refreshes the balance and the buy/use choice for the current hat from the store. mCoinsCount
	 * is checked because it exists only after initScene.
	 */
	public void updateCoins()
	{
		if (mCoinsCount != null)
		{
			mCoinsCount.setScore(mGameActivity.mGameSettings.getNoograStore().getCurrentCoinsBalance());
		}

		if (mGameActivity.mGameSettings.getNoograStore().isHatPruchased(mLastId))
		{
			mBuyButton.setVisible(false);
			mUseButton.setVisible(true);
		}
		else
		{
			mBuyButton.setVisible(true);
			mUseButton.setVisible(false);
		}
	}

}

/*
 * Runs the game's wallpaper scene as a live wallpaper on a frame-limited engine. onLoadEngine
 * starts with a fixed 800x480 camera, and onLoadResources loads the textures, muted sounds and
 * levels only once. onLoadScene returns only a placeholder. Each updateCamera call recomputes the
 * camera and scene sizes held as statics in AbstractGameBase from the surface's aspect ratio, then
 * replaces the scene with a new GameWallpaperScene. Offset, pause and resume events are passed on
 * to that scene.
 */
package com.quarirex.noogranuts.wallpaper;

import com.quarirex.noogranuts.levels.NoograLevelLoader;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;
import com.quarirex.noogranuts.scenes.GameClassicScene;
import com.quarirex.noogranuts.scenes.GameWallpaperScene;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.LimitedFPSEngine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchController;
import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.extension.ui.livewallpaper.BaseLiveWallpaperService;
import org.anddev.andengine.util.Debug;

public class LiveWallpaperService extends BaseLiveWallpaperService
{
	// ===========================================================
	// Fields
	// ===========================================================
	public Camera mBoundCamera;
	
	public GameTextures mGameTextures;
	public GameSounds mGameSounds;
	public NoograLevelLoader mNoograLevelModesLoader;
	
	/**
	 * Null until the first updateCamera call.
	 */
	GameWallpaperScene mCurrentScene;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	protected void updateCamera()
	{
		
		// These are reset on every call because the branch below overwrites three of them, and a
		// second call would otherwise start from the previous surface's values.
		AbstractGameBase.SCENE_WIDTH = 800;
		AbstractGameBase.CAMERA_WIDTH = 800;
		AbstractGameBase.SCENE_HEIGHT = 960;
		AbstractGameBase.CAMERA_HEIGHT = 480;
		
		// The height stays 480 and the width follows the surface ratio; e.g. a 480x800 surface
		// gives ratio 0.6 and cameraWidth 288.
		float cameraWidth = (float)mWidth/ (float)mHeight *AbstractGameBase.CAMERA_HEIGHT;
		float cameraAspect = AbstractGameBase.CAMERA_WIDTH/AbstractGameBase.CAMERA_HEIGHT;
		// Surfaces at least as wide as 800:480 keep width 800 and shrink the height instead; e.g.
		// 1280x720 (ratio about 1.78) gives CAMERA_HEIGHT 450 and CAMERA_WIDTH 800.
		if ((float)mWidth/ (float)mHeight >= cameraAspect)
		{
			cameraWidth = AbstractGameBase.CAMERA_WIDTH;
			AbstractGameBase.CAMERA_HEIGHT = cameraWidth / ((float)mWidth/ (float)mHeight);
			AbstractGameBase.CAMERA_WIDTH = (int)(AbstractGameBase.CAMERA_HEIGHT * ((float)mWidth/ (float)mHeight));
			AbstractGameBase.SCENE_WIDTH = (int)(AbstractGameBase.CAMERA_HEIGHT * ((float)mWidth/ (float)mHeight));
		}
		
		mBoundCamera = new Camera(0, 0, cameraWidth, AbstractGameBase.CAMERA_HEIGHT);
		// Centres the camera horizontally and places it at the bottom of the 960-tall scene, e.g.
		// at (400, 720) for a 480-tall camera.
		mBoundCamera.setCenter(AbstractGameBase.SCENE_WIDTH / 2, AbstractGameBase.SCENE_HEIGHT - AbstractGameBase.CAMERA_HEIGHT / 2);
		
		// The engine and its options each hold a camera reference, so both are replaced before the
		// surface update.
		this.getEngine().mCamera = mBoundCamera;
		this.getEngine().getEngineOptions().mCamera = mBoundCamera;
		
		this.getEngine().onUpdateCameraSurface();
		
		// Need to update scene
		if (mCurrentScene == null)
		{
			mCurrentScene = new GameWallpaperScene(this, this.getEngine(), mGameTextures, mGameSounds);
			mCurrentScene.onLoad();
			this.getEngine().setScene(mCurrentScene);
		}
		else
		{
			// The old scene is unloaded before its replacement is built, so only one wallpaper
			// scene stays loaded.
			mCurrentScene.onUnload();
			mCurrentScene = new GameWallpaperScene(this, this.getEngine(), mGameTextures, mGameSounds);
			mCurrentScene.onLoad();
			this.getEngine().setScene(mCurrentScene);
		}
	}

	@Override
	public void onOffsetsChanged(float pXOffset, float pYOffset, float pXOffsetStep, float pYOffsetStep, int pXPixelOffset, int pYPixelOffset)
	{
		if (mCurrentScene != null)
		{
			mCurrentScene.onOffsetsChanged(pXOffset, pYOffset, pXOffsetStep, pYOffsetStep, pXPixelOffset, pYPixelOffset);
		}
	}
	
	@Override
	public Engine onLoadEngine()
	{
		AbstractGameBase.SCENE_WIDTH = 800;
		AbstractGameBase.CAMERA_WIDTH = 800;
		AbstractGameBase.SCENE_HEIGHT = 960;
		AbstractGameBase.CAMERA_HEIGHT = 480;

		// This starting camera is replaced by updateCamera once the real surface ratio is known.
		mBoundCamera = new Camera( 0, 0, AbstractGameBase.CAMERA_WIDTH, GameClassicScene.CAMERA_HEIGHT);

		final EngineOptions engineOptions = new EngineOptions( true, EngineOptions.ScreenOrientation.PORTRAIT, new FillResolutionPolicy(), mBoundCamera);
		
		engineOptions.setNeedsMusic(true);
		engineOptions.setNeedsSound(true);
		
		engineOptions.getRenderOptions().disableExtensionVertexBufferObjects();
		// Touch events are handled on the update thread, the same thread that runs scene updates.
		engineOptions.getTouchOptions().setRunOnUpdateThread(true);

		return new NoograEngine(engineOptions, 50);
	}

	@Override
	public void onLoadResources()
	{
		// The null check limits loading to the first call.
		if (mGameTextures == null)
		{
		    mGameTextures = new GameTextures(this.getEngine(), this);
		    mGameSounds = new GameSounds(this.getEngine(), this);
		    mGameSounds.mMuteSound = true;
		    mGameSounds.loadPlayerSounds();
		    mNoograLevelModesLoader = new NoograLevelLoader(this, "levels.xml");
		}
	}
	
	@Override
	public void onUnloadResources() 
	{
	}
	
	@Override
	public Scene onLoadScene()
	{
		// A placeholder only; the real scene is set in updateCamera.
		return new DummyScene();
	}
	
	@Override
	public void onLoadComplete()
	{
	}
	
	@Override
	public void onPauseGame()
	{
		// Relies on updateCamera having already created mCurrentScene.
		mCurrentScene.onPauseGame();
	}
	
	@Override
	public void onResumeGame()
	{
		mCurrentScene.onResumeGame();
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	
	class DummyScene extends Scene
	{		
	}

	/**
	 * Installs a multi-touch controller when both the device and the platform support it.
	 * Otherwise it keeps the default single-touch controller and only logs the reason.
	 */
	class NoograEngine extends LimitedFPSEngine
	{
		public NoograEngine(final EngineOptions pEngineOptions, final int pFramesPerSecond)
		{
			super(pEngineOptions, pFramesPerSecond);
			
			try
			{
				if(MultiTouch.isSupported(LiveWallpaperService.this))
				{
					this.setTouchController(new MultiTouchController());
					if(MultiTouch.isSupportedDistinct(LiveWallpaperService.this))
					{
						Debug.d("MultiTouch detected --> Drag multiple Sprites with multiple fingers!");
					} 
					else 
					{
						Debug.d("MultiTouch detected --> Drag multiple Sprites with multiple fingers!\n\n(Your device might have problems to distinguish between separate fingers.");
					}
				} 
				else 
				{
					Debug.d("Sorry your device does NOT support MultiTouch!\n\n(Falling back to SingleTouch.)");
				}
			} 
			catch (final MultiTouchException e) 
			{
				Debug.d("Sorry your Android Version does NOT support MultiTouch!\n\n(Falling back to SingleTouch.)");
			}
		}

		@Override
		public void setScene(final Scene pScene)
		{
			// Stop the engine while switching scenes, then start it again
			stop();
			super.setScene(pScene);
			start();
		}
	}
}

/*
 * Reads a level description from XML attributes and child tags, then spawns falling objects into a
 * game scene as frames pass. The constructor reads level-wide settings and registers a handler per
 * tag on the LevelLoader. These handlers fill a list of static objects and a scripted, ordered
 * list of falling objects. initScene places tree trunks on the scene and calls reset, which
 * rewinds the script; onUpdate then advances timers and asks the scene to add items. Items queued
 * at runtime through queueFallingObject come from a pool and fire before the script, which does
 * not advance on any frame with queue work; endless script entries repeat with a shrinking
 * interval.
 */
package com.quarirex.noogranuts.levels;

import com.quarirex.noogranuts.scenes.AbstractGameBase;

import java.util.ArrayList;
import java.util.Random;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.level.LevelLoader;
import org.anddev.andengine.util.pool.GenericPool;
import org.xml.sax.Attributes;

public class NoograLevel implements IUpdateHandler
{
	/**
	 * Starting value of mCurrentRateEndless, restored by reset; each endless spawn lowers the
	 * working rate by 0.05 down to a floor of 0.6.
	 */
	static final float DEFAULT_RATE = 1.5F;
	
	//---------------------------------
	// ENUMERATIONS
	//---------------------------------
	
	public static enum StaticObjectType
	{
		TreeTrunk, Other;
	}
	
	public static enum FallingObjectType
	{
		/**
		 * The Endless values mark script entries that spawn random items again and again rather
		 * than one item; Other marks Delay entries, which onUpdate spawns nothing for but whose
		 * wait still counts.
		 */
		Acorn, Macadamia, Walnut, GoldenAcorn, Pecan, Almond, Pistachio, ChestNut, PeaNut, IronAcorn, Endless, EndlessWithRocks, EndlessChristmas, EndlessJungle, RockRed, RockGray, Clock, Other;
	}
	
	public static enum GameType
	{
		Classic, Jungle, Survivel;
	}
	
	//---------------------------------
	// DATA
	//---------------------------------
	
	public String mName;
	/**
	 * Kept when the instructions attribute is absent.
	 */
	public String mInstructions = "Noogra Nuts";
	/**
	 * Stays 0 when the attribute is absent or does not parse as an integer.
	 */
	public int mMiniPlayersCount = 0;
	/**
	 * Parsed from the rollingBallTime attribute; a bad value leaves 30.
	 */
	public int mRollingBallTime = 30;
	/**
	 * Parsed from hitCount; a bad value is explicitly set back to 3.
	 */
	public int mHitCount = 3;
	public GameType mGameType = GameType.Classic;
	/**
	 * Weights for acorn, macadamia, walnut and gray rock in EndlessWithRocks mode, in that index
	 * order; they sum to 1.0.
	 */
	float[] mEndlesWithRocksProbability = new float[] { 0.225F, 0.175F, 0.15F, 0.45F };
	Random mRandom = new Random();

	/**
	 * Assigned by initScene; onUpdate calls into it, so initScene must run before the first
	 * update.
	 */
	AbstractGameBase mGameScene;
	/**
	 * Filled at load time by TreeTrunk tags and read once per initScene call.
	 */
	ArrayList<StaticObjectInfo> mStaticObjects = new ArrayList<NoograLevel.StaticObjectInfo>();
	/**
	 * The script: one entry per falling-object tag in document order, allocated with new and never
	 * pooled.
	 */
	ArrayList<FallingObjectInfo> mFallingObjecs = new ArrayList<NoograLevel.FallingObjectInfo>();
	/**
	 * Runtime queue, served head first; its entries come from mInfoPool and go back to it once
	 * fired or on reset.
	 */
	ArrayList<FallingObjectInfo> mQueuedFallingObjecs = new ArrayList<NoograLevel.FallingObjectInfo>(10);
	/**
	 * Index into mFallingObjecs of the script entry currently being waited on.
	 */
	int mCurrentFallingIndex = 0;

	/**
	 * Wait before the current script entry fires; its elapsed counterpart keeps any overshoot by
	 * subtraction.
	 */
	private float mTimerSeconds = 0;
	private float mTimerSecondsElapsed = 0;
	/**
	 * Seconds since reset, using clamped frame times; drives the gray rock speed in
	 * EndlessWithRocks.
	 */
	private float mTotalTimeElpased = 0;
	FallingObjectInfo mCurrentFallingObject = null;
	
	/**
	 * Delay of the current queued item, measured from when the previous queued item fired.
	 */
	private float mTimerSecondsQueue = 0;
	private float mTimerSecondsElapsedQueue = 0;
	
	/**
	 * Base interval for endless spawning; the next wait is derived from it and it shrinks after
	 * each spawn.
	 */
	private float mCurrentRateEndless = DEFAULT_RATE;
	FallingObjectInfo mCurrentQueueItem = null;
	
	
	/**
	 * Pool for queued entries only, sized 50; new entries are allocated when it has none free.
	 */
	GenericPool<FallingObjectInfo> mInfoPool = new GenericPool<NoograLevel.FallingObjectInfo>(50) {
		@Override
		protected FallingObjectInfo onAllocatePoolItem() {
			return new FallingObjectInfo();
		}
	};
		
	//---------------------------------
	// METHODS
	//---------------------------------
	
	public NoograLevel(LevelLoader levelLoader, Attributes pAttributes) 
	{
		mName = pAttributes.getValue("name");
		mInstructions = pAttributes.getValue("instructions");
		if (mInstructions == null)
		{
			mInstructions = "Noogra Nuts";
		}
		else
		{
			// The regex matches a literal backslash followed by n, so the two characters \n
			// written in the XML become a real line break.
			mInstructions = mInstructions.replaceAll("\\\\n", "\n");
		}
		if (pAttributes.getValue("miniPlayers") != null)
		{
			try 
			{
				mMiniPlayersCount = Integer.parseInt(pAttributes.getValue("miniPlayers"));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	
		// Any value other than the three names leaves mGameType at Classic.
		if (pAttributes.getValue("type") != null)
		{
			try 
			{
				if (pAttributes.getValue("type").equals("Classic"))
				{
					mGameType = GameType.Classic;
				}
				else if (pAttributes.getValue("type").equals("Jungle"))
				{
					mGameType = GameType.Jungle;					
				}
				else if (pAttributes.getValue("type").equals("Survivel"))
				{
					mGameType = GameType.Survivel;					
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		if (pAttributes.getValue("hitCount") != null)
		{
			try 
			{
				mHitCount = Integer.parseInt(pAttributes.getValue("hitCount"));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				mHitCount = 3;
			}
		}
		if (pAttributes.getValue("rollingBallTime") != null)
		{
			try 
			{
				mRollingBallTime = Integer.parseInt(pAttributes.getValue("rollingBallTime"));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		// Init, Goal and Time get handlers that do nothing, so their attributes have no effect on
		// this level.
		levelLoader.registerEntityLoader("Init", new LevelLoader.IEntityLoader() 
		{
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) 
			{
			}
		});
		levelLoader.registerEntityLoader("TreeTrunk", new LevelLoader.IEntityLoader() 
		{
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) 
			{
				StaticObjectInfo info = new StaticObjectInfo();
				info.type = StaticObjectType.TreeTrunk;
				// x and y are required; Float.parseFloat throws on a missing (null) or malformed
				// value.
				info.x = Float.parseFloat(pAttributes.getValue("x"));
				info.y = Float.parseFloat(pAttributes.getValue("y"));
				
				mStaticObjects.add(info);
			}
		});
		levelLoader.registerEntityLoader("Goal", new LevelLoader.IEntityLoader() 
		{
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) 
			{
			}
		});
		levelLoader.registerEntityLoader("Time", new LevelLoader.IEntityLoader() 
		{
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) 
			{
			}
		});

		// Each item tag maps to one FallingObjectType through loadFallingObjectInfo, and tag order
		// in the file becomes spawn order.
		levelLoader.registerEntityLoader("Acorn", new LevelLoader.IEntityLoader() 
		{
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) 
			{
				loadFallingObjectInfo(pAttributes, FallingObjectType.Acorn);
			}
		});
		levelLoader.registerEntityLoader("GoldenAcorn", new LevelLoader.IEntityLoader() 
		{
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) 
			{
				loadFallingObjectInfo(pAttributes, FallingObjectType.GoldenAcorn);
			}
		});
		levelLoader.registerEntityLoader("Macadamia", new LevelLoader.IEntityLoader() 
		{
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) 
			{
				loadFallingObjectInfo(pAttributes, FallingObjectType.Macadamia);
			}
		});
		levelLoader.registerEntityLoader("Walnut", new LevelLoader.IEntityLoader() 
		{
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) 
			{
				loadFallingObjectInfo(pAttributes, FallingObjectType.Walnut);
			}
		});
		levelLoader.registerEntityLoader("Pecan", new LevelLoader.IEntityLoader() 
		{
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) 
			{
				loadFallingObjectInfo(pAttributes, FallingObjectType.Pecan);
			}
		});
		levelLoader.registerEntityLoader("Almond", new LevelLoader.IEntityLoader() 
		{
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) 
			{
				loadFallingObjectInfo(pAttributes, FallingObjectType.Almond);
			}
		});
		levelLoader.registerEntityLoader("RockRed", new LevelLoader.IEntityLoader() 
		{
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) 
			{
				loadFallingObjectInfo(pAttributes, FallingObjectType.RockRed);
			}
		});		
		levelLoader.registerEntityLoader("RockGray", new LevelLoader.IEntityLoader() 
		{
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) 
			{
				loadFallingObjectInfo(pAttributes, FallingObjectType.RockGray);
			}
		});		
		levelLoader.registerEntityLoader("Clock", new LevelLoader.IEntityLoader() 
		{
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) 
			{
				loadFallingObjectInfo(pAttributes, FallingObjectType.Clock);
			}
		});		
		levelLoader.registerEntityLoader("Pistachio", new LevelLoader.IEntityLoader() 
		{
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) 
			{
				loadFallingObjectInfo(pAttributes, FallingObjectType.Pistachio);
			}
		});
		levelLoader.registerEntityLoader("ChestNut", new LevelLoader.IEntityLoader() 
		{
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) 
			{
				loadFallingObjectInfo(pAttributes, FallingObjectType.ChestNut);
			}
		});
		levelLoader.registerEntityLoader("PeaNut", new LevelLoader.IEntityLoader() 
		{
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) 
			{
				loadFallingObjectInfo(pAttributes, FallingObjectType.PeaNut);
			}
		});
		levelLoader.registerEntityLoader("IronAcorn", new LevelLoader.IEntityLoader() 
		{
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) 
			{
				loadFallingObjectInfo(pAttributes, FallingObjectType.IronAcorn);
			}
		});
		levelLoader.registerEntityLoader("Delay", new LevelLoader.IEntityLoader() 
		{
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) 
			{
				// A Delay entry only adds waiting time: its x stays 0 and onUpdate has no spawn
				// case for Other.
				FallingObjectInfo info = new FallingObjectInfo();
				info.type = FallingObjectType.Other;
				
				info.addAfterSeconds = Float.parseFloat(pAttributes.getValue("addAfterSeconds"));
				mFallingObjecs.add(info);
			}
		});
		levelLoader.registerEntityLoader("EndlessFallingItems", new LevelLoader.IEntityLoader() 
		{
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) 
			{
				// Endless entries carry addAfterSeconds 0, so the first spawn happens on the first
				// frame after the entry becomes current.
				FallingObjectInfo info = new FallingObjectInfo();
				info.type = FallingObjectType.Endless;
				
				mFallingObjecs.add(info);
			}
		});
		levelLoader.registerEntityLoader("EndlessFallingItemsWithRocks", new LevelLoader.IEntityLoader() 
		{
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) 
			{
				FallingObjectInfo info = new FallingObjectInfo();
				info.type = FallingObjectType.EndlessWithRocks;
				
				mFallingObjecs.add(info);
			}
		});
		levelLoader.registerEntityLoader("EndlessFallingItemsChristmas", new LevelLoader.IEntityLoader() 
		{
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) 
			{
				FallingObjectInfo info = new FallingObjectInfo();
				info.type = FallingObjectType.EndlessChristmas;
				
				mFallingObjecs.add(info);
			}
		});
		levelLoader.registerEntityLoader("EndlessFallingItemsJungle", new LevelLoader.IEntityLoader() 
		{
			@Override
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) 
			{
				FallingObjectInfo info = new FallingObjectInfo();
				info.type = FallingObjectType.EndlessJungle;
				
				mFallingObjecs.add(info);
			}
		});
	}


	/**
	 * Calling this more than once adds the trunks to the scene again; reset then rewinds timers
	 * and the script.
	 */
	public void initScene(AbstractGameBase scene)
	{
		mGameScene = scene;
		for (StaticObjectInfo info : mStaticObjects)
		{
			if (info.type == StaticObjectType.TreeTrunk)
			{
				scene.addTreeTrunk(info.x, info.y);
			}
		}
		
		reset();
	}
	
	
	@Override
	public void onUpdate(float pSecondsElapsed) 
	{
		// Clamping to 0.3 s keeps one long frame from covering several script waits; the script
		// still fires at most one entry per frame.
		if (pSecondsElapsed > 0.3F)
			pSecondsElapsed = 0.3F;
		
		mTotalTimeElpased += pSecondsElapsed;
		
		boolean runOtherCheck = true;
		
		// The queue clock only runs while queue work is pending, so idle time does not count
		// toward the next queued delay.
		if (mQueuedFallingObjecs.size() > 0 || mCurrentQueueItem != null)
		{
			mTimerSecondsElapsedQueue += pSecondsElapsed;
		}
				
		if (mCurrentQueueItem == null && mQueuedFallingObjecs.size() > 0)
		{
			mCurrentQueueItem = mQueuedFallingObjecs.remove(0);
			mTimerSecondsQueue = mCurrentQueueItem.addAfterSeconds;
		}
		
		// Fires every queued item whose delay fits in the accumulated time; with delays 0.1 and
		// 0.1 and 0.25 s accumulated, both fire and 0.05 s carries over.
		while (mQueuedFallingObjecs.size() > 0 || mCurrentQueueItem != null)
		{
			// Any pending queue work suppresses the script for this frame, even the frame on which
			// the queue empties.
			runOtherCheck = false;
			if (mTimerSecondsElapsedQueue >= mTimerSecondsQueue)
			{
				// Types without a case here, such as Endless or Other, are recycled without
				// spawning anything.
				switch (mCurrentQueueItem.type)
				{
					case Acorn: mGameScene.addAcornWithHitCount(mCurrentQueueItem.x, mCurrentQueueItem.hitCount); break;
					case Macadamia: mGameScene.addMacadamiaWithHitCount(mCurrentQueueItem.x, mCurrentQueueItem.hitCount); break;
					case Walnut: mGameScene.addWalnutWithHitCount(mCurrentQueueItem.x, mCurrentQueueItem.hitCount); break;
					case GoldenAcorn: mGameScene.addGoldenAcornWithHitCount(mCurrentQueueItem.x, mCurrentQueueItem.hitCount); break;
					case Pecan: mGameScene.addPecanWithHitCount(mCurrentQueueItem.x, mCurrentQueueItem.hitCount); break;
					case Almond: mGameScene.addAlmondWithHitCount(mCurrentQueueItem.x, mCurrentQueueItem.hitCount); break;
					case Pistachio: mGameScene.addPistachioWithHitCount(mCurrentQueueItem.x, mCurrentQueueItem.hitCount); break;
					case ChestNut: mGameScene.addChestNutWithHitCount(mCurrentQueueItem.x, mCurrentQueueItem.hitCount); break;
					case PeaNut: mGameScene.addPeaNutWithHitCount(mCurrentQueueItem.x, mCurrentQueueItem.hitCount); break;
					case IronAcorn: mGameScene.addIronAcornWithHitCount(mCurrentQueueItem.x, mCurrentQueueItem.hitCount); break;
					case RockRed: mGameScene.addRockRed(mCurrentQueueItem.x); break;
					case RockGray: mGameScene.addRockGray(mCurrentQueueItem.x); break;
					case Clock: mGameScene.addClock(mCurrentQueueItem.x); break;
				}
				
				// Subtracting rather than zeroing carries leftover time into the next queued
				// item's delay.
				mTimerSecondsElapsedQueue -= mTimerSecondsQueue;
				{
					if (mCurrentQueueItem != null)
					{
						mInfoPool.recyclePoolItem(mCurrentQueueItem);
					}
					mCurrentQueueItem = null;
					// With the queue drained both queue timers are zeroed, and the script resumes
					// on the next frame.
					if (mQueuedFallingObjecs.size() == 0)
					{
						mTimerSecondsElapsedQueue = 0;
						mTimerSecondsQueue = 0;
						break;
					}
					else
					{
						mCurrentQueueItem = mQueuedFallingObjecs.remove(0);
						mTimerSecondsQueue = mCurrentQueueItem.addAfterSeconds;
					}
				} 
			} 
			else 
			{
				// The head item is not yet due; keep it and wait for more time.
				break;
			}
		}
		
		if (runOtherCheck)
		{
			// Null when the script is empty or has finished with a non-endless entry.
			if (mCurrentFallingObject != null)
			{
				mTimerSecondsElapsed += pSecondsElapsed;
			
				if (mTimerSecondsElapsed >= mTimerSeconds)
				{
					// The rotten flag from the XML is applied only to items whose add method
					// returns an object here; Acorn, GoldenAcorn and IronAcorn do not take it.
					boolean rottenItem = mCurrentFallingObject.rotten;			
					switch (mCurrentFallingObject.type)
					{
						case Acorn: mGameScene.addAcorn(mCurrentFallingObject.x); break;
						case Macadamia: mGameScene.addMacademia(mCurrentFallingObject.x).mIsRotten = rottenItem; break;
						case Walnut: mGameScene.addWalnut(mCurrentFallingObject.x).mIsRotten = rottenItem; break;
						case GoldenAcorn: mGameScene.addGoldenAcorn(mCurrentFallingObject.x); break;
						case Pecan: mGameScene.addPecan(mCurrentFallingObject.x).mIsRotten = rottenItem; break;
						case Almond: mGameScene.addAlmond(mCurrentFallingObject.x).mIsRotten = rottenItem; break;
						case Pistachio: mGameScene.addPistachio(mCurrentFallingObject.x).mIsRotten = rottenItem; break;
						case ChestNut: mGameScene.addChestNut(mCurrentFallingObject.x).mIsRotten = rottenItem; break;
						case PeaNut: mGameScene.addPeaNut(mCurrentFallingObject.x).mIsRotten = rottenItem; break;
						case IronAcorn: mGameScene.addIronAcorn(mCurrentFallingObject.x); break;
						case Endless: 
						{
							// Endless spawns pass -1 as x instead of a scripted position, with the
							// three kinds equally likely.
							switch (mRandom.nextInt(3))
							{
							case 0: mGameScene.addAcorn(-1); break;
							case 1: mGameScene.addMacademia(-1); break;				
							case 2: mGameScene.addWalnut(-1); break;				
							}
							// Make the timer start from 0!!! 
							mTimerSecondsElapsed -= mTimerSeconds;
							// Next wait is rate/7.5 plus rate times a uniform value in [0,1): at
							// rate 1.5 that is 0.2 to 1.7 s, at the 0.6 floor 0.08 to 0.68 s; the
							// floor is reached after about 18 spawns.
							mTimerSeconds = (mCurrentRateEndless / 7.5F + mCurrentRateEndless * mRandom.nextFloat());
							mCurrentRateEndless -= 0.05F;
							if (mCurrentRateEndless < 0.6F)
							{
								mCurrentRateEndless = 0.6F;
							}
						} break;
						case EndlessJungle:
						{
							switch (mRandom.nextInt(6))
							{
							case 0: mGameScene.addAcorn(-1); break;
							case 1: mGameScene.addMacademia(-1); break;				
							case 2: mGameScene.addWalnut(-1); break;
							case 3: mGameScene.addPeaNut(-1); break;
							case 4: mGameScene.addPistachio(-1); break;
							case 5: mGameScene.addPecan(-1); break;
							}
							// Make the timer start from 0!!! 
							mTimerSecondsElapsed -= mTimerSeconds;
							// Jungle mode divides by 3, so at rate 1.5 the wait is 0.5 to 2.0 s,
							// with six kinds equally likely.
							mTimerSeconds = (mCurrentRateEndless / 3F + mCurrentRateEndless * mRandom.nextFloat());
							mCurrentRateEndless -= 0.05F;
							if (mCurrentRateEndless < 0.6F)
							{
								mCurrentRateEndless = 0.6F;
							}
						} break;	
						case EndlessWithRocks: {
							// Pick an item by cumulative probability; the last one is the fallback
							float sum = mEndlesWithRocksProbability[0];
							// Cumulative pick: for rnd 0.5 the running sum goes 0.225, 0.4, 0.55,
							// so index 2 (walnut) is chosen.
							float rnd = mRandom.nextFloat();
							for (int i = 0; i < mEndlesWithRocksProbability.length; i++)
							{
								// Forcing the last index covers rnd values that float rounding
								// could leave just above the final sum.
								if (rnd < sum || i == mEndlesWithRocksProbability.length - 1)
								{
									switch (i)
									{
									case 0: mGameScene.addAcorn(-1); break;
									case 1: mGameScene.addMacademia(-1); break;				
									case 2: mGameScene.addWalnut(-1); break;				
									case 3: 
									{
										float rockVelocity = 4F;
										// Rock speed stays 4 until 175 s, then grows linearly with
										// total time (8 at 350 s), reaching the 13 cap at about
										// 569 s.
										float factor = mTotalTimeElpased / 175F;													
										if (factor > 1)
										{
											rockVelocity *= factor;
											if (rockVelocity > 13F)
											{
												rockVelocity = 13F;
											}
										}
										
										mGameScene.addRockGraySpeed(-1F, rockVelocity); break;
									}
									}							
									// Leaves the for loop once an item has spawned.
									break;
								}
								else
								{
									sum += mEndlesWithRocksProbability[i + 1];							
								}
							}
							// Make the timer start from 0!!! 
							mTimerSecondsElapsed -= mTimerSeconds;
							// Divisor 6 gives waits of 0.25 to 1.75 s at rate 1.5.
							mTimerSeconds = (mCurrentRateEndless / 6F + mCurrentRateEndless * mRandom.nextFloat());
							mCurrentRateEndless -= 0.05F;
							if (mCurrentRateEndless < 0.6F)
							{
								mCurrentRateEndless = 0.6F;
							}
						}
						break;					
						
						case EndlessChristmas: 
						{
							switch (mRandom.nextInt(4))
							{
								case 0: mGameScene.addAcorn(-1); break;
								case 1: mGameScene.addMacademia(-1); break;				
								case 2: mGameScene.addWalnut(-1); break;
								case 3: mGameScene.addChestNut(-1); break;
							}
							// Make the timer start from 0!!! 
							mTimerSecondsElapsed -= mTimerSeconds;
							// Same interval formula as plain Endless mode, with chestnuts added as
							// a fourth equally likely kind.
							mTimerSeconds = (mCurrentRateEndless / 7.5F + mCurrentRateEndless * mRandom.nextFloat());
							mCurrentRateEndless -= 0.05F;
							if (mCurrentRateEndless < 0.6F)
							{
								mCurrentRateEndless = 0.6F;
							}
							
						} break;
						case RockRed: mGameScene.addRockRed(mCurrentFallingObject.x); break;
						case RockGray: mGameScene.addRockGray(mCurrentFallingObject.x); break;
						case Clock: mGameScene.addClock(mCurrentFallingObject.x); break;				
					}
				
					// Advances after every spawn, endless ones included, so a later script entry
					// takes over from an endless entry when one exists.
					mCurrentFallingIndex++;
					if (mCurrentFallingIndex < mFallingObjecs.size())
					{
						mCurrentFallingObject = mFallingObjecs.get(mCurrentFallingIndex);
						// Make the timer start from 0!!! 
						mTimerSecondsElapsed -= mTimerSeconds;
						// The next entry's own delay becomes the wait, counted from the overshoot
						// left after the previous entry fired.
						mTimerSeconds = mCurrentFallingObject.addAfterSeconds;
					}											
					else if (mCurrentFallingObject.type != FallingObjectType.Endless && 
							mCurrentFallingObject.type != FallingObjectType.EndlessWithRocks && 
							mCurrentFallingObject.type != FallingObjectType.EndlessChristmas &&
							mCurrentFallingObject.type != FallingObjectType.EndlessJungle)
					{			
						// Clearing the current entry stops further script spawns, so the scene is
						// told exactly once; a final endless entry never reaches this and keeps
						// spawning.
						mCurrentFallingObject = null;
						mGameScene.onNoMoreFallingObjects();
					}
				}
			}
		}
	}
	
	@Override
	public void reset() 
	{
		// Rewinds the endless rate, the script position and every timer so the level can be
		// replayed from the start.
		mCurrentRateEndless = DEFAULT_RATE;
		mTotalTimeElpased = 0;
		mCurrentFallingIndex = 0;
		mTimerSecondsElapsed = 0;
		mTimerSecondsQueue = 0;
		mTimerSecondsElapsedQueue = 0;
		// Queued entries return to the pool before the list is cleared, so they can be reused by
		// later queueFallingObject calls.
		for (FallingObjectInfo info : mQueuedFallingObjecs)
		{
			mInfoPool.recyclePoolItem(info);
		}
		mQueuedFallingObjecs.clear();
		mCurrentQueueItem = null;
		// With an empty script mCurrentFallingObject is left as it is, so nothing is scheduled
		// when it starts null.
		if (mFallingObjecs.size() > 0)
		{
			mCurrentFallingObject = mFallingObjecs.get(mCurrentFallingIndex);
			mTimerSeconds = mCurrentFallingObject.addAfterSeconds;
		}
	}
	
	//---------------------------------
	// INNER CLASSES
	//---------------------------------
	
	class StaticObjectInfo 
	{
		/**
		 * Only TreeTrunk is acted on by initScene.
		 */
		public StaticObjectType type;
		public float x = 0;
		public float y = 0;
	}
	
	/**
	 * Shared by script entries and runtime-queued entries; only the queued ones pass through
	 * mInfoPool.
	 */
	class FallingObjectInfo
	{
		public FallingObjectType type;
		public float x = 0;
		/**
		 * Seconds to wait after the previous entry in the same list fired before this one fires.
		 */
		public float addAfterSeconds = 0;
		/**
		 * Set only by queueFallingObject and passed to the scene's WithHitCount add methods for
		 * queued nuts.
		 */
		public int hitCount = 0;
		/**
		 * Stays -1 unless set by queueFallingObject.
		 */
		public float maxVelocity = -1;
		/**
		 * Set only from the XML, so pooled queued entries keep false.
		 */
		public boolean rotten = false;
	}
	
	/**
	 * Appends to the tail of the queue; addAfterSeconds counts from the previous queued item
	 * firing, or from when this item reaches the head of an empty queue.
	 */
	public void queueFallingObject(FallingObjectType type, float x, float addAfterSeconds, int hitCount, float maxVelocity)
	{
		FallingObjectInfo info = mInfoPool.obtainPoolItem();
		info.maxVelocity = maxVelocity;
		info.type = type;
		info.x = x;
		info.addAfterSeconds = addAfterSeconds;
		info.hitCount = hitCount;
		mQueuedFallingObjecs.add(info);
	}
	
	/**
	 * x and addAfterSeconds are required and throw when missing or malformed; rotten is optional,
	 * and parseBoolean yields true only for "true" in any letter case.
	 */
	protected void loadFallingObjectInfo(Attributes pAttributes, FallingObjectType type) {
		FallingObjectInfo info = new FallingObjectInfo();
		info.type = type;
		
		info.x = Float.parseFloat(pAttributes.getValue("x"));
		info.addAfterSeconds = Float.parseFloat(pAttributes.getValue("addAfterSeconds"));
		if (pAttributes.getValue("rotten") != null)
		{
			info.rotten = Boolean.parseBoolean(pAttributes.getValue("rotten"));
		}
		
		mFallingObjecs.add(info);
	}
}

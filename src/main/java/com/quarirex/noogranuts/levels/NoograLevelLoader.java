/*
 * Reads a level list from an XML asset under levels/ into NoograLevel objects, all within the
 * constructor, so getLevels holds the result right after construction. An IOException is printed
 * rather than thrown.
 */
package com.quarirex.noogranuts.levels;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import org.anddev.andengine.level.LevelLoader;
import org.xml.sax.Attributes;

public class NoograLevelLoader extends LevelLoader {

	ArrayList<NoograLevel> mLevels = new ArrayList<NoograLevel>();
	/**
	 * Level elements count only after a Levels element has been seen. This class sets the flag to
	 * true and never resets it.
	 */
	boolean mOk = false;
	
	public NoograLevelLoader(Context context, String levelFile) {

		setAssetBasePath("levels/");

		registerEntityLoader("Levels", new IEntityLoader() {
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) {
				mOk = true;
			}
		});
		registerEntityLoader("Level", new IEntityLoader() {
			public void onLoadEntity(final String pEntityName, final Attributes pAttributes) {
				if (mOk) {
					mLevels.add(new NoograLevel(NoograLevelLoader.this, pAttributes));
				}
			}
		});
		
		try {
			loadLevelFromAsset(context, levelFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onAfterLoadLevel() {
		
	}

	@Override
	protected void onBeforeLoadLevel() {
		// Runs before parsing, so a second load replaces the list instead of appending to it.
		mLevels.clear();
	}
	
	public ArrayList<NoograLevel> getLevels() {
		return mLevels;
	}

}

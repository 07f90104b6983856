package com.appbrain.d;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LevelListDrawable;

import cmn.aa;

/**
 * A level-list drawable pinned to pinnedLevel. Any other level set from outside is changed back to it.
 */
public final class h extends LevelListDrawable
{
	Context context;
	int pinnedLevel;
	Runnable onImageShown;
	
	public h(Context context, String url)
	{
		this.context = context;
		// A transparent placeholder that covers levels 0 to 2, so the starting level 1 draws
		// nothing.
		addLevel(0, 2, new ColorDrawable(Color.TRANSPARENT));
		pinnedLevel = 1;
		setLevel(pinnedLevel);

		aa.a(null, url, new i(this));

	}

	static int selectImageLevel(h drawable)
	{
		drawable.pinnedLevel = 10;
		return 10;
	}

	@Override
	protected boolean onLevelChange(int level)
	{
		// setLevel(pinnedLevel) re-enters with level == pinnedLevel, so the call recurses only once.
		if (level != pinnedLevel)
		{
			setLevel(pinnedLevel);
		}
		return super.onLevelChange(pinnedLevel);
	}
}

package com.appbrain.d;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LevelListDrawable;

import cmn.aa;

/**
 * A level-list drawable pinned to level b. Any other level set from outside is changed back to b.
 */
public final class h extends LevelListDrawable
{
	Context a;
	private int d;
	int b;
	Runnable c;
	
	public h(Context context, String url)
	{
		this.a = context;
		this.d = 0;
		// A transparent placeholder that covers levels 0 to 2, so the starting level 1 draws
		// nothing.
		addLevel(0, 2, new ColorDrawable(Color.TRANSPARENT));
		b = 1;
		setLevel(b);

		aa.a(null, url, new i(this));

	}

	static int access$2400(h drawable)
	{
		drawable.b = 10;
		return 10;
	}

	@Override
	protected boolean onLevelChange(int level)
	{
		// setLevel(b) re-enters with level == b, so the call recurses only once.
		if (level != b)
		{
			setLevel(b);
		}
		return super.onLevelChange(b);
	}
}

// Stand-in for AppBrain's image-loaded callback of h: puts the loaded image at level 10 of h and shows it.
package com.appbrain.d;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public final class i {
    private final h drawable;

    public i(h drawable) {
        this.drawable = drawable;
    }

    /** Called by cmn.aa on the main thread with the loaded image. */
    public void a(Bitmap bitmap) {
        drawable.addLevel(10, 10, new BitmapDrawable(drawable.context.getResources(), bitmap));
        h.selectImageLevel(drawable);
        drawable.setLevel(drawable.pinnedLevel);
        if (drawable.onImageShown != null) {
            drawable.onImageShown.run();
        }
    }
}

// Stand-in for AppBrain's cmn.q: dp to pixels with the screen density.
package cmn;

import android.content.res.Resources;

public final class q {
    private q() {
    }

    public static int b(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}

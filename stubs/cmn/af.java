// Stand-in for AppBrain's cmn.af: the activity's content frame (android.R.id.content), or null if it has none.
package cmn;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public final class af {
    private af() {
    }

    public static FrameLayout a(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        return content instanceof FrameLayout ? (FrameLayout) content : null;
    }
}

// Stand-in for AppBrain's cmn.aa: loads an image from a URL on a background thread and hands it to the callback on a handler's thread (the main thread when null).
package cmn;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

public final class aa {
    private aa() {
    }

    public static void a(Handler handler, final String url, final com.appbrain.d.i callback) {
        final Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
        Log.i("StandIn", "AppBrain image load: " + url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        Log.w("StandIn", "AppBrain image not decoded: " + url);
                        return;
                    }
                    target.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(bitmap);
                        }
                    });
                } catch (Exception e) {
                    Log.w("StandIn", "AppBrain image not loaded: " + url, e);
                }
            }
        }, "cmn.aa image load").start();
    }
}

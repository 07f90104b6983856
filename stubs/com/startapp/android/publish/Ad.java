// Stand-in for StartApp's ad type (only named by AdEventListener).
package com.startapp.android.publish;

public class Ad {
}

// Stand-in for AppBrain's ad model: the bar text, the link a tap opens, the colour mode and whether the bar is clickable.
package com.appbrain.e.j;

public final class i {
    private final String title;
    private final String link;

    public i(String title, String link) {
        this.title = title;
        this.link = link;
    }

    /** Colour mode of the bar: the stand-in ad is always dark (0). */
    public int t() {
        return 0;
    }

    /** The bar text. */
    public CharSequence j() {
        return title;
    }

    /** Whether a tap on the bar opens the ad: always. */
    public boolean o() {
        return true;
    }

    /** The link the ad opens (read by com.appbrain.a.z). */
    public String b() {
        return link;
    }
}

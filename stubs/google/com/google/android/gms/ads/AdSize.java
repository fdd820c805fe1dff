/* Stand-in for Google's Mobile Ads SDK (stubs/, see README): only the members this app calls, plain. */
package com.google.android.gms.ads;

public class AdSize {
    public static final int FULL_WIDTH = -1;
    private final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

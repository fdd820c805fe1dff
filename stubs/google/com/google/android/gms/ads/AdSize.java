/* Stand-in for Google's Mobile Ads SDK (stubs/, see README): only the members this app calls, plain. */
package com.google.android.gms.ads;

public class AdSize {
    public static final int FULL_WIDTH = -1;

    public AdSize(int width, int height) {
    }
}

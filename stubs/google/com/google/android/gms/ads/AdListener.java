/* Stand-in for Google's Mobile Ads SDK (stubs/, see README): only the members this app calls, plain. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}

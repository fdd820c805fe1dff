/* Stand-in for Google's AdMob mediation adapter (stubs/, see README): only the members this app calls, plain. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}

/* Stand-in for Google's Firebase Analytics (records nothing) (stubs/, see README): only the members this app calls, plain. */
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }
}

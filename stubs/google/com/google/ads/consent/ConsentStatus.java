/* Stand-in for Google's consent SDK (stubs/, see README): only the members this app calls, plain. */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}

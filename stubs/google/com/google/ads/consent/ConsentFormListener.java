/* Stand-in for Google's consent SDK (stubs/, see README): only the members this app calls, plain. */
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {
    }

    public void onConsentFormError(String errorDescription) {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }
}

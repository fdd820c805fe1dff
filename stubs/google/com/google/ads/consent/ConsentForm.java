/* Stand-in for Google's consent SDK (the form loads at once; show() has no page to show and closes as non-personalized) (stubs/, see README): only the members this app calls, plain. */
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {
    private final Context context;
    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        context = builder.context;
        listener = builder.listener;
    }

    public void load() {
        if (listener != null) listener.onConsentFormLoaded();
    }

    public void show() {
        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        if (listener != null) listener.onConsentFormClosed(ConsentStatus.NON_PERSONALIZED, false);
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}

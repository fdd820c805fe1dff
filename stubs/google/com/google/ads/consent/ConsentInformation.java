/* Stand-in for Google's consent SDK (the status is stored on the device, UNKNOWN at first) (stubs/, see README): only the members this app calls, plain. */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(ConsentStatus.valueOf(preferences.getString("status", "UNKNOWN")));
    }

    void setConsentStatus(ConsentStatus status) {
        preferences.edit().putString("status", status.name()).apply();
    }
}

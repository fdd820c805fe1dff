/* Stand-in for Google sign-in (keeps on the device the account read from the sign-in result) (stubs/, see README): only the members this app calls, plain. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    public static final String EXTRA_ID = "id", EXTRA_EMAIL = "email", EXTRA_NAME = "display_name", EXTRA_PHOTO = "photo_url";
    private static Context context;

    static SharedPreferences store(Context context) {
        return context.getSharedPreferences("google_sign_in_stand_in", Context.MODE_PRIVATE);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        context = activity.getApplicationContext();
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences kept = store(context);
        if (!kept.contains(EXTRA_ID)) return null;
        String photo = kept.getString(EXTRA_PHOTO, null);
        return new GoogleSignInAccount(kept.getString(EXTRA_ID, null), kept.getString(EXTRA_EMAIL, null),
                kept.getString(EXTRA_NAME, null), photo == null ? null : Uri.parse(photo));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return new Task<>(null, new ApiException("sign-in cancelled"));
        }
        store(context).edit().putString(EXTRA_ID, data.getStringExtra(EXTRA_ID))
                .putString(EXTRA_EMAIL, data.getStringExtra(EXTRA_EMAIL))
                .putString(EXTRA_NAME, data.getStringExtra(EXTRA_NAME))
                .putString(EXTRA_PHOTO, data.getStringExtra(EXTRA_PHOTO)).commit();
        return new Task<>(getLastSignedInAccount(context), null);
    }
}

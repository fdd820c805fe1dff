/* Stand-in for Google sign-in (stubs/, see README): only the members this app calls, plain. */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.support.annotation.Nullable;

public class GoogleSignInAccount {
    private final String id, email, displayName;
    private final Uri photoUrl;

    GoogleSignInAccount(String id, String email, String displayName, Uri photoUrl) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    /** Each may be missing, as for an account without a photo. */
    @Nullable public String getId() { return id; }
    @Nullable public String getEmail() { return email; }
    @Nullable public String getDisplayName() { return displayName; }
    @Nullable public Uri getPhotoUrl() { return photoUrl; }
}

/* Stand-in for Google sign-in (signing out and revoking forget the kept account) (stubs/, see README): only the members this app calls, plain. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The host answers it with a result Intent holding the account's GoogleSignIn.EXTRA_* extras. */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    public void signOut() {
        GoogleSignIn.store(context).edit().clear().apply();
    }

    public void revokeAccess() {
        signOut();
    }
}

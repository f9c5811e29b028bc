// Stand-in for Google Play services' sign-in (not served here).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    /** Succeeds with the last signed-in account, fails when there is none. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.lastSignedInAccount;
        return new Task<>(account, account == null ? new Exception("Sign-in required") : null);
    }

    /** Opens the sign-in screen; its result names the chosen account under AccountManager.KEY_ACCOUNT_NAME. */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).setPackage("com.google.android.gms");
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastSignedInAccount = null;
        return new Task<>(null, null);
    }
}

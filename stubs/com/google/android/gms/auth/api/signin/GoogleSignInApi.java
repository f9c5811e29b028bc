// Stand-in for Google Play services' sign-in (not served here): reads the sign-in screen's result.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final int SIGN_IN_CANCELLED = 12501;

    /** The screen's result names the chosen account; that account is then the last signed in. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, "Sign-in was cancelled: no account was chosen."));
        }
        GoogleSignIn.lastSignedInAccount = new GoogleSignInAccount(name);
        return new GoogleSignInResult(GoogleSignIn.lastSignedInAccount, new Status(0, null));
    }
}

package com.google.android.gms.auth.api.signin;

/** Stand-in for Google Play services' GoogleSignInOptions (a sign-in service, not rebuilt here). */
public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();
}

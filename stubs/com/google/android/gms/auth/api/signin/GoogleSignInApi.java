package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' GoogleSignInApi (a sign-in service, not rebuilt here). The sign-in intent
 * starts the provider's screen (ACTION_SIGN_IN); whoever plays the provider answers with the user's EXTRA_ID,
 * EXTRA_DISPLAY_NAME and EXTRA_ID_TOKEN. An answer without all three, or none, is not granted.
 */
public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_ID_TOKEN = "id_token";

    public Intent getSignInIntent(GoogleApiClient client) {
        if (!client.hasApi(Auth.GOOGLE_SIGN_IN_API)) {
            throw new IllegalStateException("GoogleApiClient has no Auth.GOOGLE_SIGN_IN_API");
        }
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        String name = data == null ? null : data.getStringExtra(EXTRA_DISPLAY_NAME);
        String token = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        boolean granted = id != null && name != null && token != null;
        return new GoogleSignInResult(granted ? new GoogleSignInAccount(id, name, token) : null);
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status());
    }
}

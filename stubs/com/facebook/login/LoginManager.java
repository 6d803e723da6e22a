package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager (a sign-in service, not rebuilt here). logInWithReadPermissions
 * starts the provider's sign-in screen (ACTION_LOGIN) for a result; whoever plays the provider answers with
 * RESULT_OK and the user's EXTRA_USER_ID and EXTRA_TOKEN. A cancel goes to onCancel, any other answer to
 * onError.
 */
public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.login.ACTION_LOGIN";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_TOKEN = "token";
    public static final int REQUEST_CODE = 0xFB00;

    private static final LoginManager instance = new LoginManager();

    private String defaultAudience = "friends";
    private String loginBehavior = "native_with_fallback";

    public static LoginManager getInstance() {
        return instance;
    }

    public String getDefaultAudience() {
        return defaultAudience;
    }

    public LoginManager setDefaultAudience(String defaultAudience) {
        this.defaultAudience = defaultAudience;
        return this;
    }

    public String getLoginBehavior() {
        return loginBehavior;
    }

    public LoginManager setLoginBehavior(String loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
            String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode != Activity.RESULT_OK || userId == null || token == null) {
                callback.onError(new FacebookException("login not granted"));
            } else {
                callback.onSuccess(new LoginResult(new AccessToken(token, userId)));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}

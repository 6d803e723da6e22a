package com.facebook;

import android.content.Intent;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Stand-in for the Facebook SDK's CallbackManager (a sign-in service, not rebuilt here): hands an activity
 * result on to whatever registered for its request code.
 */
public class CallbackManager {

    private final Map<Integer, BiConsumer<Integer, Intent>> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, BiConsumer<Integer, Intent> callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.accept(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}

package com.google.android.gms.common.api;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Play services' GoogleApiClient (a sign-in service, not rebuilt here). */
public class GoogleApiClient {
    private final Map<Api<?>, Object> apis;

    private GoogleApiClient(Map<Api<?>, Object> apis) {
        this.apis = apis;
    }

    public boolean hasApi(Api<?> api) {
        return apis.containsKey(api);
    }

    public static class Builder {
        private final Map<Api<?>, Object> apis = new HashMap<>();

        public Builder(Context context) {
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(apis);
        }
    }
}

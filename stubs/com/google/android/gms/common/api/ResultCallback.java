package com.google.android.gms.common.api;

/** Stand-in for Google Play services' ResultCallback (a sign-in service, not rebuilt here). */
public interface ResultCallback<R> {
    void onResult(R result);
}

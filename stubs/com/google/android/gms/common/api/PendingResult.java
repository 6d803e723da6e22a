package com.google.android.gms.common.api;

/** Stand-in for Google Play services' PendingResult (a sign-in service, not rebuilt here): already done. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}

package com.google.android.gms.common.api;

/** Stand-in for Google Play services' Status (a sign-in service, not rebuilt here). */
public final class Status {
}

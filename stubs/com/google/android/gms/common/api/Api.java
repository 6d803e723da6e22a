package com.google.android.gms.common.api;

/** Stand-in for Google Play services' Api (a sign-in service, not rebuilt here): an API that a client adds. */
public final class Api<O> {
}

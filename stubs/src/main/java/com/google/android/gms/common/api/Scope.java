/*
 * Stands in for Google Play services' Scope: an access scope a GoogleApiClient asks for (the
 * stand-in grants every scope).
 */
package com.google.android.gms.common.api;

public final class Scope {
}

// Stand-in for Google Play Services / Play Games (outside sign-in service, not available here).
package com.google.android.gms.common.api;

public final class Scope {
}

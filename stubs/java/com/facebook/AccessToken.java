// Stand-in for the Facebook SDK (outside sign-in service, not available here).
// Sign-in never succeeds, so there is never a current token.
package com.facebook;

public final class AccessToken {
    private AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public boolean isExpired() {
        return true;
    }
}

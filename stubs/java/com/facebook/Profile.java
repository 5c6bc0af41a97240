// Stand-in for the Facebook SDK (outside sign-in service, not available here).
// Sign-in never succeeds, so no profile is ever made.
package com.facebook;

public final class Profile {
    private final String name;

    private Profile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

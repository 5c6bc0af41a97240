// Stand-in for the Facebook SDK (outside sign-in service, not available here).
// The current profile never changes here, so onCurrentProfileChanged is never called.
package com.facebook;

public abstract class ProfileTracker {
    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile newProfile);

    public void stopTracking() {
    }
}

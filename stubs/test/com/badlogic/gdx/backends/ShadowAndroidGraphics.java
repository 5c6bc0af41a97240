// Stand-in for the GL ES 2 check of libGDX's AndroidGraphics, which asks EGL (native, with no
// Robolectric shadow). This Robolectric shadow answers that GL ES 2 is there, so
// AndroidApplication.initializeForView builds its view under Robolectric. Use it with
// @Config(shadows = ShadowAndroidGraphics.class,
//         instrumentedPackages = "com.badlogic.gdx.backends.android").
package com.badlogic.gdx.backends;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}

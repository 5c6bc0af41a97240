// Stand-in for the EGL check in libGDX's AndroidGraphics (a Robolectric shadow): EGL is native and
// Robolectric does not shadow it, so checkGL20 answers that GL ES 2.0 is there. Tests name it with
// @Config(shadows = ShadowAndroidGraphics.class,
//         instrumentedPackages = "com.badlogic.gdx.backends.android").
package com.elmeRen.gl;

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

/*
 * Builds the entry activity with a signature asset whose one package entry does not match, gives
 * the installed package a different signature, and expects the app to finish itself. The signature
 * must be set after the controller is built and before setup(), because the check runs once the
 * lifecycle starts.
 */
package com.elmeRen.reIST.shaftIST.security;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import com.badlogic.gdx.backends.ShadowAndroidGraphics;
import com.quaroVio.FlameIST;
import com.quaroVio.HostStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = HostStart.GDX_BACKEND)
public class SignatureCheckerTest {

    @Test
    public void aSignatureAssetNamingAnotherSignatureFinishesTheApp() throws Exception {
        // The asset is fragments[14] under prefixes[1]: "f14" in the test's own tables.
        ActivityController<FlameIST> start = HostStart.build("f14",
                "<Apps><App><PackageName>0a0b0c0d</PackageName></App></Apps>");
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // Replaces the signatures the shadow package manager reports for this package, so the
        // startup check reads this value and not Robolectric's default.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(name).signatures = new Signature[] {new Signature("0102")};
        // setup() drives create, start and resume, which starts the check.
        FlameIST entry = start.setup().get();
        // Finishing can come after setup() returns, so this polls up to 100 times at 50 ms (about
        // 5 s) and stops as soon as isFinishing() turns true.
        for (int i = 0; i < 100 && !entry.isFinishing(); i++) {
            Thread.sleep(50);
        }
        // Fails only if the app was still running when the loop ran out.
        assertTrue(entry.isFinishing());
    }
}

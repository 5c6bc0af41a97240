package com.elmeRen.reIST.shaftIST.stealthIST;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.ShadowAndroidGraphics;
import com.elmeRen.reIST.headIST.AppResources;
import com.quaroVio.FlameIST;
import com.quaroVio.HostStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = HostStart.GDX_BACKEND)
public class AdManagerTest {
    static final String OTHER_PAGE = "https://play.google.com/store/apps/details?id=com.example.other";

    @Test
    public void thePromoListShowsTheOtherGamesAndOpensTheOneTapped() throws Exception {
        // The bundled ad units and fallback promo config; the list leaves out this app's own entry.
        String promo = "{\"s10\":\"Other|Mine\",\"s11\":\"http://127.0.0.1:9/o.png|http://127.0.0.1:9/m.png\","
                + "\"s12\":\"" + OTHER_PAGE + "|" + OTHER_PAGE + "\","
                + "\"s13\":\"com.example.other|com.hardcore.IdleSSJTransform\",\"s14\":\"s17|s17\","
                + "\"s15\":\"none|none\",\"s16\":\"http://127.0.0.1:9/icon.png|none\"}";
        FlameIST entry = HostStart.start("guidanceIST", "s59=interstitial-unit\ns60=banner-unit\ns4=" + promo + "\n");
        PackageInfo market = new PackageInfo();
        market.packageName = "com.android.vending";
        shadowOf(entry.getPackageManager()).installPackage(market);

        entry.dispatch("ads.list", true);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = entry.findViewById(AppResources.ViewIds.adRecyclerview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        assertEquals(OTHER_PAGE + "s35" + entry.getPackageName(), shadowOf(entry).getNextStartedActivity().getDataString());
    }
}

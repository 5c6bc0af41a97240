/*
 * Drives the ad module through commands sent to the entry activity. The promo list, the banner
 * toggle and the full-screen promo shown when a place has no interstitial are each checked against
 * views, clicks and started intents. UI work is posted to the main looper, so every dispatch is
 * followed by an idle before the views are read.
 */
package com.elmeRen.reIST.shaftIST.stealthIST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.ShadowAndroidGraphics;
import com.elmeRen.reIST.headIST.AppResources;
import com.elmeRen.resource.Alphabet;
import com.quaroVio.FlameIST;
import com.quaroVio.HostStart;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = HostStart.GDX_BACKEND)
public class AdManagerTest {
    /**
     * Both promo entries point to this page, so each tap is expected to open it with "s35" and the
     * package name appended.
     */
    static final String OTHER_PAGE = "https://play.google.com/store/apps/details?id=com.example.other";

    /**
     * Starts with the bundled ad units and fallback promo config, whose images lie under imageRoot,
     * and the store installed; the promo list leaves out this app's own entry.
     */
    private static FlameIST start(String imageRoot, String icons) throws Exception {
        // Each key holds two '|'-separated values, one per entry in the same order; the second
        // entry carries this app's package name, which is why the list shows only one row.
        String promo = "{\"s10\":\"Other|Mine\",\"s11\":\"" + imageRoot + "/o.png|" + imageRoot + "/m.png\","
                + "\"s12\":\"" + OTHER_PAGE + "|" + OTHER_PAGE + "\","
                + "\"s13\":\"com.example.other|" + RuntimeEnvironment.getApplication().getPackageName()
                + "\",\"s14\":\"s17|s17\","
                + "\"s15\":\"none|none\",\"s16\":\"" + icons + "\"}";
        // The config is key=value lines split by newlines; s59 and s60 name the ad units and s4
        // carries the promo JSON built above.
        FlameIST entry = HostStart.start("guidanceIST", "s59=interstitial-unit\ns60=banner-unit\ns4=" + promo + "\n");
        // The store is installed after start and before any command is sent.
        HostStart.installStore();
        return entry;
    }

    @Test
    public void thePromoListShowsTheOtherGamesAndOpensTheOneTapped() throws Exception {
        // No server runs for this root, so the list is checked without any image having loaded.
        FlameIST entry = start("http://127.0.0.1:9", "http://127.0.0.1:9/icon.png|none");

        entry.dispatch("ads.list", true);
        // Runs the work the list command posted before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = entry.findViewById(AppResources.ViewIds.adRecyclerview);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Two entries are configured, but this app's own is left out, leaving one row.
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        // The tap starts an activity whose data is the entry's page followed by "s35" and this
        // app's package name.
        assertEquals(OTHER_PAGE + "s35" + entry.getPackageName(), shadowOf(entry).getNextStartedActivity().getDataString());

        // the banner command shows and hides the banner of the bundled unit
        Alphabet.symbols[7] = "ads.banner";
        ViewGroup banners = entry.findViewById(AppResources.ViewIds.adRelativeLayout);
        entry.dispatch("ads.banner", true);
        shadowOf(Looper.getMainLooper()).idle();
        // Child 0 of the banner layout is the banner view; true shows it and false below sets it
        // to GONE.
        assertEquals(View.VISIBLE, banners.getChildAt(0).getVisibility());
        entry.dispatch("ads.banner", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banners.getChildAt(0).getVisibility());
    }

    @Test
    public void aPlaceWithNoInterstitialReadyShowsTheCachedPromoFullScreenWhichOpensItsPageOrCloses() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the root URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of 0 makes HttpServer send a chunked body, so the PNG can be streamed
            // without knowing its size first.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", out);
            }
        });
        server.start();
        String root = "http://127.0.0.1:" + server.getAddress().getPort();
        FlameIST entry = start(root, "none|none");

        // the promo image is fetched in the background; until it is cached a place shows nothing
        Intent promoted = null;
        // Each round asks for an ad at a place and idles the looper; before the image is cached
        // nothing starts, and once it is cached the full-screen promo activity is started. The
        // loop gives up after 100 rounds of 50 ms.
        for (int i = 0; i < 100 && promoted == null; i++) {
            Thread.sleep(50);
            entry.onBannerLoad("level-end");
            shadowOf(Looper.getMainLooper()).idle();
            promoted = shadowOf(entry).getNextStartedActivity();
        }
        // If no promo started within the rounds, promoted is still null and the next line throws.
        server.stop(0);
        assertEquals(AmphibiousIST.class.getName(), promoted.getComponent().getClassName());
        // Builds and sets up the full-screen activity from the captured intent, so it reads the
        // same extras the ad module put there.
        AmphibiousIST screen = Robolectric.buildActivity(AmphibiousIST.class, promoted).setup().get();
        screen.findViewById(FlameIST.fullscreenAdViewId).performClick();
        // Tapping the ad opens the same page, suffix and package as a tap on the list.
        assertEquals(OTHER_PAGE + "s35" + entry.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(FlameIST.fullscreenAdCloseId).performClick();
        // The close button finishes the promo screen.
        assertTrue(screen.isFinishing());
    }
}

/*
 * Serves a promo config from a local HTTP server, fetches it with HttpUtils.postForm and builds a
 * GamePromoManager over the running AdManager. showWeightedAd then starts a store activity only
 * for a kind whose weight in this app's own entry is above zero. The server is created before each
 * test and stopped after it.
 */
package com.elmeRen.reIST.shaftIST.stealthIST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.backends.ShadowAndroidGraphics;
import com.elmeRen.net.HttpUtils;
import com.quaroVio.FlameIST;
import com.quaroVio.HostStart;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = HostStart.GDX_BACKEND)
public class GamePromoManagerTest {
    static final String OTHER_PAGE = "https://play.google.com/store/apps/details?id=com.example.other";
    private HttpServer server;
    private String root;

    @Before
    public void serve() throws Exception {
        // Port 0 picks a free port, which is read back into root right after binding.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        root = "http://127.0.0.1:" + server.getAddress().getPort();
        // The promo entries, '|'-separated; this app's own entry carries the weights.
        byte[] promo = ("{\"s10\":\"Other|Mine\",\"s11\":\"" + root + "/other.png|" + root + "/mine.png\","
                + "\"s12\":\"" + OTHER_PAGE + "|" + OTHER_PAGE + "\","
                + "\"s13\":\"com.example.other|" + RuntimeEnvironment.getApplication().getPackageName()
                + "\",\"s14\":\"s17|s17\","
                + "\"s15\":\"none|video:100,offer:0\",\"s16\":\"icon1|icon2\"}").getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            // Only /promo returns the JSON; any other path gets a single byte.
            byte[] body = exchange.getRequestURI().getPath().equals("/promo") ? promo : new byte[] {1};
            // The exact body length is sent because it is known up front.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void theFetchedConfigShowsAPromoByItsWeight() throws Exception {
        FlameIST entry = HostStart.start();
        HostStart.installStore();
        String[] config = new String[1];
        // The one-element array lets the lambda store the body. It is read right after the call,
        // so a callback that had not run by then would leave config[0] null.
        HttpUtils.postForm(root + "/promo", new HashMap<String, String>(), (code, body) -> config[0] = body, false);
        GamePromoManager promos = new GamePromoManager((AdManager) entry.findModule(AdManager.class), entry, config[0]);

        promos.showWeightedAd("offer");
        // offer has weight 0, so nothing is started.
        assertNull(shadowOf(entry).getNextStartedActivity());
        // video has weight 100, so one activity is started.
        promos.showWeightedAd("video");
        Intent store = shadowOf(entry).getNextStartedActivity();
        assertEquals(OTHER_PAGE + "s35" + entry.getPackageName(), store.getDataString());
        // The store intent is aimed at package "s36".
        assertEquals("s36", store.getComponent().getPackageName());
    }
}

/*
 * Drives ads for a host activity from three sources: an AppLovin interstitial and banner whose
 * unit ids come from a bundled properties asset, and a promotion provider built either from a
 * server response or, as fallback, from that asset. start2 posts a device id on a background
 * thread, and a successful reply creates the primary provider, which getActiveProvider prefers.
 * attachContainer must run before loadAds, which adds the banner into the stored container.
 * Commands and dispatch calls become Handler messages or UI-thread runnables, which then show the
 * interstitial, the provider dialog, the banner or the promo list.
 */
package com.elmeRen.reIST.shaftIST.stealthIST;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdkUtils;
import com.elmeRen.resource.Alphabet;
import com.elmeRen.reIST.headIST.Entry;
import com.elmeRen.reIST.shaftIST.banner.BannerBase;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.net.HttpUtils;
import com.elmeRen.U7pN.observer.Observable;
import com.hardcore.IdleSSJTransform.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * Ad plugin combining AppLovin MAX ads with promotion providers.
 *
 *   MaxInterstitialAd  -- AppLovin interstitial (shown first when ready)
 *   MaxAdView          -- AppLovin banner (optional)
 *   GamePromoManager   -- promotion provider, from the server response or the bundled config
 */
public class AdManager extends BannerBase {
    private Properties config;
    /**
     * Filled from Alphabet in fetchAdConfig; until then the command strings are null and
     * handleCommand sends every command to scheduleShow.
     */
    public static String showCommand;
    public static String hideCommand;
    private static String skipCommand;
    /** Where fetchAdConfig posts for the promo config. */
    public static String promoConfigUrl = "https://www.ads.example/api/ad.v2.php";

    private boolean bannerVisible = false;
    private boolean listVisible = false;
    private ViewGroup bannerContainer;
    private ViewGroup listView;

    /**
     * Set when a request starts and reset to 0 once the request thread runs; scheduleShow drops
     * commands arriving within 5000 ms of a nonzero value.
     */
    private long lastRequestTime = 0;
    private boolean listLoaded = false;
    private int screenWidth;

    // AppLovin interstitial (mediation network)
    private MaxInterstitialAd interstitialAd;
    /**
     * Counts consecutive interstitial load failures; it drives the retry delay and is reset to 0
     * on a successful load.
     */
    private int retryCount;

    // AppLovin banner (mediation network)
    private MaxAdView bannerView;

    // Game promotion providers
    private GamePromoManager primaryProvider;
    private GamePromoManager fallbackProvider;

    /**
     * Runs on whatever thread HttpUtils calls back on; code 1 counts as success, and the body goes
     * to a new GamePromoManager that then outranks the fallback provider.
     */
    private HttpUtils.ResultCallback responseCallback = new HttpUtils.ResultCallback() {
        @Override
        public void onResult(final int code, final String body) {
            if (code == 1)
                primaryProvider = new GamePromoManager(AdManager.this, host, body);
        }
    };

    public AdManager() {}

    @Override
    public void setHost(Entry entry) {
        super.setHost(entry);
    }

    private void fetchAdConfig() {
        // The command strings are resolved before the request starts, so commands that arrive
        // after start2 can already be matched.
        Alphabet.load();
        showCommand = Alphabet.symbols[1];
        hideCommand = Alphabet.symbols[2];
        skipCommand = Alphabet.symbols[3];
        lastRequestTime = System.currentTimeMillis();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Cleared as soon as the thread runs, so the 5000 ms gate in scheduleShow only
                // covers the short window before this line.
                lastRequestTime = 0;
                HashMap<String, String> params = new HashMap<String, String>();
                params.put(Alphabet.symbols[0], host.randomUuid());
                HttpUtils.postForm(promoConfigUrl, params, responseCallback, false);
            }
        }).start();
    }

    @Override
    public void init() { }

    /**
     * Reads the bundled properties asset and sets up each ad it names, where a value equal to the
     * sentinel symbol turns that ad off. bannerContainer must already be set by attachContainer.
     * Any exception, including one from a missing interstitial or banner key, is caught and only
     * logged, and the steps after it are skipped.
     */
    public void loadAds() {
        config = new Properties();
        try {
            InputStream is = AssetLoader.openAsset("finIST/", "guidanceIST");
            config.load(is);
            is.close();
            String bgAd = config.getProperty(Alphabet.symbols[59]);
            if (!bgAd.equals(Alphabet.symbols[5])) {
                interstitialAd = new MaxInterstitialAd(bgAd, host);
                interstitialAd.setListener(interstitialListener);
                interstitialAd.loadAd();
            }

            String msAd = config.getProperty(Alphabet.symbols[60]);
            if (!msAd.equals(Alphabet.symbols[5])) {
                bannerView = new MaxAdView(msAd, host);
                bannerView.setListener(bannerAdListener);

                boolean isTablet = AppLovinSdkUtils.isTablet(host);
                // Banner height is 90 dp on tablets and 50 dp on phones, converted to pixels for
                // the layout params.
                int height = AppLovinSdkUtils.dpToPx(host, isTablet
                        ? 90
                        : 50);
                bannerView.setLayoutParams(
                        new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                height));
                bannerView.setBackgroundColor(Color.TRANSPARENT);
                bannerContainer.addView(bannerView);
                // Visibility follows the last dispatch call, which may have arrived before the
                // banner existed.
                bannerContainer.setVisibility(
                        bannerVisible
                                ? View.VISIBLE
                                : View.GONE);

                bannerView.loadAd();
            } else {
                bannerContainer.setVisibility(View.GONE);
            }

            String fbProvider = config.getProperty(Alphabet.symbols[4]);
            // Null is checked only for this key, so it may be absent without stopping the load.
            if (fbProvider != null && !fbProvider.equals(Alphabet.symbols[5]))
                fallbackProvider = new GamePromoManager(this, host, fbProvider);
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void pause() { }

    @Override
    public void resume() { }

    @Override
    public void handleCommand(String command) {
        // The hide command goes through the handler as message 1, which opens the provider dialog.
        // The show command calls the provider directly on the calling thread, and anything else is
        // treated as a placement id.
        if (command == null) return;
        if (command.equals(hideCommand)) {
            handler.sendEmptyMessage(1);
        } else if (command.equals(showCommand)) {
            GamePromoManager provider = getActiveProvider();
            if (provider != null) provider.showAd();
        } else {
            scheduleShow(command);
        }
    }

    @Override
    public void disconnect() { }

    @Override
    public void reconnect() { }

    private void scheduleShow(String placeId) {
        // Drops requests made within 5000 ms of lastRequestTime; with lastRequestTime at 0, any
        // current time passes.
        long now = System.currentTimeMillis();
        if (now - lastRequestTime > 5000) {
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = placeId;
            handler.sendMessage(msg);
        }
    }

    private void showAd(String placeId) {
        // Needs both an interstitial and an enabled provider, and the skip id returns early. A
        // ready interstitial is shown first; if it is not ready or showing throws, the provider's
        // launchNext runs instead.
        if (placeId == null || interstitialAd == null) return;
        GamePromoManager provider = getActiveProvider();
        if (provider == null || !provider.isEnabled()) return;

        if (placeId.equals(skipCommand)) return;

        try {
            if (interstitialAd.isReady()) {
                interstitialAd.showAd();
                return;
            }
        } catch (Exception e) { e.printStackTrace(); }
        provider.launchNext();
    }

    public GamePromoManager getActiveProvider() {
        // The server-built primaryProvider wins once it exists; otherwise the asset's fallback is
        // returned, which may be null.
        return (primaryProvider != null) ? primaryProvider : fallbackProvider;
    }

    /**
     * Built with the looper of the thread that constructs AdManager. Message 0 carries a placement
     * id in obj; message 1 opens the provider dialog.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showAd(msg.obj.toString());
                    break;
                case 1:
                    GamePromoManager provider = getActiveProvider();
                    if (provider != null) provider.showDialog();
                    break;
            }
            return false;
        }
    });

    @Override
    public void attachContainer(ViewGroup container) {
        // The first call only stores and hides the container. Later calls ignore their argument
        // and re-add the banner to the stored container when it has no children.
        if (bannerContainer == null) {
            bannerContainer = container;
            bannerContainer.setVisibility(View.GONE);
            return;
        }

        if (bannerView != null) {
            if (bannerContainer.getChildCount() == 0) {
                bannerContainer.addView(bannerView);
                bannerContainer.setVisibility(
                        bannerVisible
                                ? View.VISIBLE
                                : View.GONE);
            }
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void attachListView(ViewGroup v) {
        listView = v;
    }

    /**
     * Builds the list only once, since listLoaded blocks repeats; a null item list leaves
     * listLoaded false so a later call can retry. listView must be a RecyclerView or the cast
     * throws and is logged.
     */
    private void populateList() {
        final GamePromoManager provider = getActiveProvider();
        if (provider == null || listLoaded || listView == null) return;

        try {
            final List<AdItem> items = provider.getItems();
            if (items == null) return;

            screenWidth = host.getResources().getDisplayMetrics().widthPixels;
            RecyclerView recyclerView = (RecyclerView) listView;
            AdListAdapter adapter = new AdListAdapter(host, items);
            LinearLayoutManager layoutManager = new LinearLayoutManager(host);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            // Each item gets 16 px on both sides on screens at least 1920 px wide, and 8 px
            // otherwise.
            recyclerView.addItemDecoration(new SpacingDecoration(screenWidth >= 1920
                    ? 16
                    : 8));
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(
                    recyclerView.getContext(),
                    R.anim.layout_animation_slide_right));

            adapter.setOnItemClickListener(
                    new AdListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int pos) {
                            // Guards against positions from a stale holder, such as -1 when the
                            // holder has no position.
                            if (provider != null && pos > -1 && pos < items.size())
                                provider.openMarketPage(items.get(pos).getTargetUrl());
                        }
                    });

            listLoaded = true;
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void release() {
        // Clears the config and callback references, and releases each provider before dropping
        // it.
        bannerContainer = null;
        if (config != null) config.clear();
        config = null;
        responseCallback = null;

        if (fallbackProvider != null) {
            fallbackProvider.release();
            fallbackProvider = null;
        }

        if (primaryProvider != null) {
            primaryProvider.release();
            primaryProvider = null;
        }
    }

    @Override
    public void start2() {
        fetchAdConfig();
    }

    @Override
    public String getPluginName() {
        return Alphabet.symbols[6];
    }

    @Override
    public void update(Observable observable, Object t) { }

    @Override
    public Object dispatch(Object fct, Object... args) {
        // Two functions are matched by symbol, and args[0] must be a Boolean; the view work is
        // posted to the UI thread. Any other function is ignored, and null is always returned.
        if (Alphabet.symbols[7].equals(fct)) {
            bannerVisible = (Boolean) args[0];
            host.runOnUiThread(refreshBannerTask);
        } else if (Alphabet.symbols[8].equals(fct)) {
            listVisible = (Boolean) args[0];
            host.runOnUiThread(visibilityUpdater);
        }
        return null;
    }

    private Runnable visibilityUpdater = new Runnable() {
        @Override
        public void run() {
            // populateList runs first, so the list is built lazily on the first visibility change
            // after a provider exists.
            populateList();
            if (listLoaded && listView != null) {
                if (listVisible) {
                    listView.setVisibility(View.VISIBLE);
                    refreshList((RecyclerView) listView);
                } else {
                    listView.setVisibility(View.GONE);
                }
            }
        }
    };

    private void refreshList(RecyclerView rv) {
        // The slide-in layout animation is replayed each time the list is shown.
        rv.getAdapter().notifyDataSetChanged();
        rv.scheduleLayoutAnimation();
    }

    private Runnable refreshBannerTask = new Runnable() {
        @Override
        public void run() {
            refreshBanner();
        }
    };

    private void refreshBanner() {
        // Auto-refresh runs only while the banner is visible.
        if (bannerView == null) return;
        if (bannerVisible) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.startAutoRefresh();
        } else {
            bannerView.setVisibility(View.GONE);
            bannerView.stopAutoRefresh();
        }
    }

    /** Listener for AppLovin interstitial ad lifecycle events. */
    private MaxAdListener interstitialListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(final MaxAd maxAd) {
            retryCount = 0;
        }

        @Override
        public void onAdDisplayed(final MaxAd maxAd) { }

        @Override
        public void onAdHidden(final MaxAd maxAd) {
            // The next interstitial loads as soon as one is closed, so a later show can find it
            // ready.
            interstitialAd.loadAd();
        }

        @Override
        public void onAdClicked(final MaxAd maxAd) { }

        @Override
        public void onAdLoadFailed(String errorCode, int i) {
            // Retry after 2^retryCount seconds, at most 64 seconds
            retryCount++;
            // Converted to milliseconds for postDelayed; e.g. the third failure waits 2^3 = 8 s,
            // and from the sixth failure on the wait stays at 2^6 = 64 s.
            long delaySec = TimeUnit.SECONDS.toMillis(
                    (long) Math.pow(2, Math.min(6, retryCount)));
            // new Handler() binds to the calling thread's looper, so the retry runs on the thread
            // that delivered the failure callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.loadAd();
                }
            }, delaySec);
        }

        @Override
        public void onAdDisplayFailed(final MaxAd maxAd, final int i) {
            interstitialAd.loadAd();
        }
    };

    /** Listener for AppLovin banner ad lifecycle events. */
    private MaxAdViewAdListener bannerAdListener = new MaxAdViewAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) { }

        @Override
        public void onAdDisplayed(MaxAd ad) { }

        @Override
        public void onAdHidden(MaxAd ad) { }

        @Override
        public void onAdClicked(MaxAd ad) { }

        @Override
        public void onAdLoadFailed(String s, int i) { }

        @Override
        public void onAdDisplayFailed(MaxAd ad, int i) { }

        @Override
        public void onAdExpanded(MaxAd ad) { }

        @Override
        public void onAdCollapsed(MaxAd ad) { }
    };

    /**
     * Each item gets spacing px on the left and right, 4 px below and none above.
     */
    class SpacingDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = 4;
            outRect.top = 0;
            outRect.right = outRect.left = spacing;
        }

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }
    }
}

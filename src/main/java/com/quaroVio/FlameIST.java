/*
 * Application entry activity that sets up the shared Entry base before the base class starts.
 * onCreate first copies this app's resource ids into static fields, registers the plugin classes,
 * sets global flags, then calls super.onCreate and builds the permission and in-app review
 * helpers. It overrides a few hooks: a "[rate]" URL opens the Play in-app review, the page handler
 * is a FirebaseEventTracker, permission results go to PermissionHelper first, and the default
 * banner uses the ad manager's show command.
 */
package com.quaroVio;

import android.os.Build;
import android.os.Bundle;

import com.elmeRen.reIST.headIST.AppResources;
import com.elmeRen.reIST.headIST.Entry;
import com.elmeRen.reIST.headIST.PageHandler;
import com.elmeRen.resource.permission.PermissionCallback;
import com.elmeRen.resource.permission.PermissionHelper;
import com.elmeRen.reIST.shaftIST.store.BaseManager;
import com.elmeRen.reIST.shaftIST.store.billing.BillingController;
import com.elmeRen.reIST.shaftIST.facebook.FacebookPlugin;
import com.elmeRen.reIST.shaftIST.games.GamesPlugin;
import com.elmeRen.reIST.shaftIST.security.SignatureChecker;
import com.elmeRen.reIST.shaftIST.stealthIST.AdManager;
import com.elmeRen.reserveirIST.config.GameFlags;
import com.hardcore.IdleSSJTransform.R;

import java.util.ArrayList;

/**
 * Implements PermissionCallback so the PermissionHelper built in onCreate can report back to this
 * activity.
 */
public class FlameIST extends Entry implements PermissionCallback {

    /**
     * Stays null below API 21, matching the version check in openUrl.
     */
    private InAppReviewHelper inAppReviewHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so the static resource ids are already filled when the
        // base class's onCreate runs.
        updateOrientation();

        // Registered before super.onCreate, together with the flags below, so they are in place
        // when the base class starts.
        setPendingModuleClasses(new Class[] {
                AdManager.class,
                BillingController.class,
                GamesPlugin.class,
                FacebookPlugin.class,
                SignatureChecker.class
        });
        //Settings
        SignatureChecker.killOnMismatch = true;
        // Because of the version check below, debugMode ends false on API 23 and above and true
        // below it.
        GameFlags.debugMode = false;
        BaseManager.enabled = true;
        // Nothing reads this flag, so the signature check still runs with killOnMismatch set above.
        SignatureChecker.enabled = false;
        adsEnabled = true;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            GameFlags.debugMode = true;
        // Only after this does the activity build its helpers, which receive this activity as
        // their context and callback.
        super.onCreate(savedInstanceState);
        // The second argument is the PermissionCallback, so onAllGranted and onPermissionsDenied
        // below receive its results.
        permissionHandler = new PermissionHelper(this, this);
        
        // in-app review is only used on API 21 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            inAppReviewHelper = new InAppReviewHelper(this);
        }
    }

    /**
     * A URL equal to "[rate]", ignoring case, starts in-app review on API 21 and above. Any other
     * URL, or any URL on older versions, goes to the base class.
     */
    @Override
    public void openUrl(String url) {
        // The version test matches the one in onCreate, so inAppReviewHelper has been created
        // whenever this branch is taken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && url.equalsIgnoreCase("[rate]")) {
            inAppReviewHelper.requestReview();
        } else {
            super.openUrl(url);
        }
    }

    @Override
    protected PageHandler createPageHandler(Entry activity) {
        return new FirebaseEventTracker(activity);
    }

    /**
     * Set in onCreate after super.onCreate; until then every permission result goes to the base
     * class.
     */
    private PermissionHelper permissionHandler;

    /**
     * PermissionHelper sees each result first. The base class receives it only when the helper has
     * not been created yet or when handleResult returns false.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionHandler == null || !permissionHandler.handleResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Nothing happens once all requested permissions are granted.
     */
    @Override
    public void onAllGranted(int requestCode) {

    }

    /**
     * Denied permissions are reported here but not acted on.
     */
    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> deniedPerms) {

    }

    /**
     * The default banner is shown by passing the ad manager's show command to onBannerLoad.
     */
    @Override
    public void showDefaultBanner() {
        onBannerLoad(AdManager.showCommand);
    }

    /**
     * These static ids are filled by updateOrientation and hold 0 until it runs.
     */
    public static int fullscreenAdLayout;
    public static int fullscreenAdViewId;
    public static int fullscreenAdCloseId;
    public static int appMisconfiguredMessage;
    public static int signInFailedMessage;
    public static int licenseFailedMessage;
    public static int signinOtherErrorMessage;

    // hands this app's resource ids to the shared library code
    private void updateOrientation() {
        // These are plain assignments with no checks, so each resource named here must exist in
        // this app's R class or the build fails.
        fullscreenAdLayout = R.layout.fullscreenad_view;
        fullscreenAdViewId = R.id.fullscreenAdView;
        fullscreenAdCloseId = R.id.fullscreenAd_Close;
        appMisconfiguredMessage = R.string.app_misconfigured;
        signInFailedMessage = R.string.sign_in_failed;
        licenseFailedMessage = R.string.license_failed;
        signinOtherErrorMessage = R.string.signin_other_error;

        // Each AppResources field receives the R id whose name matches it; a field left out here
        // keeps whatever value it already had.
        AppResources.SelectorIds.brower_back_selector = R.anim.brower_back_selector ;
        AppResources.SelectorIds.brower_forward_selector = R.anim.brower_forward_selector ;
        AppResources.SelectorIds.brower_quit_selector = R.anim.brower_quit_selector ;
        AppResources.SelectorIds.checkbox_checked = R.anim.checkbox_checked ;
        AppResources.SelectorIds.checkbox_selector = R.anim.checkbox_selector ;
        AppResources.SelectorIds.checkbox_unchecked = R.anim.checkbox_unchecked ;
        AppResources.ColorIds.background = R.color.background ;
        AppResources.ColorIds.black = R.color.black ;
        AppResources.ColorIds.black_end = R.color.black_end ;
        AppResources.ColorIds.black_start = R.color.black_start ;
        AppResources.ColorIds.blue_badges_mayor = R.color.blue_badges_mayor ;
        AppResources.ColorIds.blue_end = R.color.blue_end ;
        AppResources.ColorIds.blue_start = R.color.blue_start ;
        AppResources.ColorIds.brower_button_bg = R.color.brower_button_bg ;
        AppResources.ColorIds.color_bright_green = R.color.color_bright_green ;
        AppResources.ColorIds.color_score_list_adapter_highlight = R.color.color_score_list_adapter_highlight ;
        AppResources.ColorIds.color_score_mayor_section_background = R.color.color_score_mayor_section_background ;

        AppResources.ColorIds.dgrey_end = R.color.dgrey_end;
        AppResources.ColorIds.dgrey_start = R.color.dgrey_start;
        AppResources.ColorIds.grey_end = R.color.grey_end ;
        AppResources.ColorIds.grey_start = R.color.grey_start ;
        AppResources.ColorIds.item_grey_end = R.color.item_grey_end ;
        AppResources.ColorIds.item_grey_start = R.color.item_grey_start ;
        AppResources.ColorIds.lgrey_end = R.color.lgrey_end ;
        AppResources.ColorIds.lgrey_start = R.color.lgrey_start ;
        AppResources.ColorIds.purple_end = R.color.purple_end ;
        AppResources.ColorIds.purple_start = R.color.purple_start ;
        AppResources.ColorIds.tip_detail_actions_background = R.color.tip_detail_actions_background ;
        AppResources.ColorIds.titletextcolor = R.color.titletextcolor ;
        AppResources.ColorIds.transparent = R.color.transparent ;
        AppResources.ColorIds.user_details_activity_general = R.color.user_details_activity_general ;
        AppResources.ColorIds.vlgrey = R.color.vlgrey ;
        AppResources.ColorIds.white = R.color.white ;
        AppResources.ColorIds.window_bg = R.color.window_bg ;
        AppResources.DrawableIds.brower_back_pressed = R.drawable.brower_back_pressed ;
        AppResources.DrawableIds.brower_back_unpressed = R.drawable.brower_back_unpressed ;
        AppResources.DrawableIds.brower_forward_pressed = R.drawable.brower_forward_pressed ;
        AppResources.DrawableIds.brower_forward_unpressed = R.drawable.brower_forward_unpressed ;
        AppResources.DrawableIds.brower_quit_pressed = R.drawable.brower_quit_pressed ;
        AppResources.DrawableIds.brower_quit_unpressed = R.drawable.brower_quit_unpressed ;
        AppResources.DrawableIds.ic_launcher = R.drawable.ic_launcher ;
        AppResources.ViewIds.adLinearLayout = R.id.adLinearLayout ;
        AppResources.ViewIds.adRelativeLayout = R.id.adRelativeLayout ;
        AppResources.ViewIds.adRecyclerview = R.id.adRecyclerview ;
        AppResources.ViewIds.browserButtonGroup = R.id.browserButtonGroup ;
        AppResources.ViewIds.browserView = R.id.browserView ;
        AppResources.ViewIds.gameView = R.id.gameView ;
        AppResources.ViewIds.webViewClose = R.id.webViewClose ;
        AppResources.ViewIds.webViewContainer = R.id.webViewContainer ;
        AppResources.ViewIds.webViewGoBack = R.id.webViewGoBack ;
        AppResources.ViewIds.webViewGoForward = R.id.webViewGoForward ;
        AppResources.ViewIds.webViewProgressBar = R.id.webViewProgressBar ;
        AppResources.LayoutIds.admob_view = R.layout.admob_view ;
        AppResources.LayoutIds.browser_view = R.layout.browser_view ;
        AppResources.LayoutIds.game_view = R.layout.game_view ;
        AppResources.AlertIds.alert = R.raw.alert ;
        AppResources.StringIds.app_name = R.string.app_name ;
        AppResources.StringIds.get_it_on_googleplay = R.string.get_it_on_googleplay ;
        AppResources.StringIds.cancel = R.string.cancel ;
        AppResources.StringIds.detectCheatingApp = R.string.detectCheatingApp ;
        AppResources.StringIds.exit_message = R.string.exit_message ;
        AppResources.StringIds.ok = R.string.ok ;
        AppResources.StringIds.prompt = R.string.prompt ;
        AppResources.StringIds.exit_game = R.string.exit_game ;
        AppResources.StringIds.lite_version = R.string.lite_version ;
        AppResources.StringIds.more_game = R.string.more_game ;
        AppResources.StringIds.exit_game_outofmemory = R.string.exit_game_outofmemory ;
        AppResources.StyleIds.CustomCheckBox = R.style.CustomCheckBox ;
        AppResources.StyleIds.CustomWindowTitleBackground = R.style.CustomWindowTitleBackground ;
        AppResources.StyleIds.CustomWindowTitleText = R.style.CustomWindowTitleText ;
        AppResources.StyleIds.Default = R.style.Default ;
        AppResources.StyleIds.Default_NoTitleBar = R.style.Default_NoTitleBar ;
    }
}

/*
 * Groups integer resource ids into nested holder classes, one per kind of resource. Every field is
 * a static int that is neither final nor initialized, so it reads as 0 until some code assigns it.
 * Entry passes LayoutIds, ViewIds and StringIds values to setContentView, findViewById, getString
 * and the dialog builders. The ids it uses therefore need real values before the activity builds
 * its layout or shows a dialog.
 */
package com.elmeRen.reIST.headIST;

public final class AppResources {	
	public static final class AlertIds {
    	public static int alert;   	
		}
	/**
	 * Color ids; several come as start and end pairs sharing a prefix, such as grey_start and
	 * grey_end.
	 */
	public static final class ColorIds {
    	public static int background;
    	public static int black;
    	public static int black_end;
    	public static int black_start;
    	public static int blue_badges_mayor;
    	public static int blue_end;
    	public static int blue_start;
    	public static int brower_button_bg;
    	public static int color_bright_green;
    	public static int color_score_list_adapter_highlight;
    	public static int color_score_mayor_section_background;
    	public static int dgrey_end;
    	public static int dgrey_start;
    	public static int grey_end;
    	public static int grey_start;
    	public static int item_grey_end;
    	public static int item_grey_start;
    	public static int lgrey_end;
    	public static int lgrey_start;
    	public static int purple_end;
    	public static int purple_start;	
    	public static int tip_detail_actions_background;
    	public static int titletextcolor;
    	public static int transparent;
    	public static int user_details_activity_general;
    	public static int vlgrey;
    	public static int white;
    	public static int window_bg;
	}
	public static final class StyleIds {
	       public static int CustomCheckBox;
	       public static int CustomWindowTitleBackground;
	       public static int CustomWindowTitleText;
	       public static int Default;
	       public static int Default_NoTitleBar;
	}  	
	/**
	 * Drawable ids, most of them in pressed and unpressed pairs.
	 */
	public static final class DrawableIds {
    	public static int brower_back_pressed;
    	public static int brower_back_unpressed;
    	public static int brower_forward_pressed;
    	public static int brower_forward_unpressed;
    	public static int brower_quit_pressed;
    	public static int brower_quit_unpressed;
    	public static int brower_refresh_pressed;
    	public static int brower_refresh_unpressed;
    	public static int brower_setting_pressed;
    	public static int brower_setting_unpressed;
    	public static int ic_launcher;
    	public static int comment_pressed;
    	public static int comment_unpressed;
    }    
	/**
	 * Layout ids; Entry inflates game_view only when a banner module exists, otherwise the base
	 * class shows the display view directly.
	 */
	public static final class LayoutIds {
    	public static int admob_view;
    	public static int browser_view;
    	public static int game_view;
    }
	/**
	 * String ids; Entry uses app_name in share text, ok and cancel as dialog buttons, prompt as a
	 * dialog title, and exit_message and exit_game_outofmemory as dialog bodies.
	 */
	public static final class StringIds {
    	public static int app_name;
    	public static int cancel;
    	public static int detectCheatingApp;
    	public static int ok;
    	public static int prompt;
    	public static int more_game;  
    	public static int exit_game;  
    	public static int get_it_on_googleplay;
    	public static int lite_version; 
    	public static int exit_message;
    	public static int exit_game_outofmemory;
    }
    /**
     * View ids looked up inside the game_view layout; Entry casts gameView and adRelativeLayout to
     * LinearLayout and adRecyclerview to ViewGroup, so the layout must give those views compatible
     * types.
     */
    public static final class ViewIds {
    	public static int displayView;
    	public static int adLinearLayout;
    	public static int adRelativeLayout;
    	public static int adRecyclerview;
    	public static int gameView;
    	    	
    	public static int browserView;
    	public static int browserButtonGroup;
    	public static int webViewContainer;
    	public static int webViewGoBack;
    	public static int webViewSetting;
    	public static int webViewGoForward;
    	public static int webViewRefresh;
    	public static int webViewClose;   
    	public static int webViewProgressBar;
    }
    /**
     * Selector ids; each brower_*_selector has matching pressed and unpressed entries in
     * DrawableIds.
     */
    public static final class SelectorIds{
    	public static int checkbox_selector; 
    	public static int checkbox_checked;
    	public static int checkbox_unchecked;
    	public static int brower_back_selector;
    	public static int brower_forward_selector;
    	public static int brower_refresh_selector;
    	public static int brower_setting_selector;
    	public static int brower_quit_selector;
    	public static int comment_selector;
    }
}

/*
 * Abstract Game activity that builds plugin modules from classes supplied through
 * setPendingModuleClasses, then forwards lifecycle callbacks, dialog creation, activity results
 * and coded dispatch to every non-null module. The first BannerBase module found switches the
 * screen to a layout with ad containers. The first BaseManager module answers events, bridge
 * queries and readiness checks, with fixed fallbacks when none exists. An optional PageHandler
 * from the subclass receives resume, pause, dispose and named events. Requests that must touch the
 * UI become messages on uiHandler, and the lifecycle loops read modules without a null check, so
 * setPendingModuleClasses and then setCurrentDisplay must run before onStart and the other
 * callbacks.
 */
package com.elmeRen.reIST.headIST;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elmeRen.U7pN.listener.Listener;
import com.elmeRen.U7pN.event.EventListener;
import com.elmeRen.reIST.shaftIST.browser.ExternalLinkHandler;
import com.elmeRen.reserveirIST.quaroVio.Game;

public abstract class Entry extends Game {
	/**
	 * Read only in onCreate: when false at that point, no PageHandler is created and every
	 * pageHandler call below is skipped.
	 */
	public static boolean adsEnabled = true;
	
	/**
	 * Null when adsEnabled was false or the subclass returned null, so each use checks it first.
	 */
	private PageHandler pageHandler; 
	/**
	 * Null until the first setCurrentDisplay and again after onDestroy; single slots may be null
	 * when a class entry was null or instantiation stopped early.
	 */
	private com.elmeRen.reIST.shaftIST.BasePlugin[] modules;
	/**
	 * Consumed once by loadDisplayConfig, which clears it afterwards.
	 */
	private Class<?> [] pendingModuleClasses;
	/**
	 * Cached by findBannerModule; stays null while no BannerBase module exists.
	 */
	private com.elmeRen.reIST.shaftIST.banner.BannerBase bannerModule;
	/**
	 * Cached by findExternalHandler on its first success; later lookups reuse it.
	 */
	private com.elmeRen.reIST.shaftIST.store.BaseManager externalHandler; 
	private ActivityResultListener activityResultListener;	
	private boolean suspended;	
	//custom messages
	private static final int MSG_ON_PAGE_READY = 0;
	private static final int MSG_TO_SELECT_PROMPT = 1;
	private static final int MSG_TO_SHOW_BROWSER = 2;
	private static final int MSG_RELEASE_BROWSER = 3;
	private static final int MSG_TO_SHOW_MESSAGE = 4;
	/**
	 * Built without an explicit Looper, so it binds to the thread that constructs the activity and
	 * messages sent from any thread are handled there. Returning false lets the Handler's own
	 * handleMessage run too, which does nothing by default.
	 */
	private Handler uiHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case MSG_ON_PAGE_READY:
				onPageReady();				
				break;
			case MSG_TO_SELECT_PROMPT:
				// The payload is the DialogData built in showConfirmDialog.
				showDialog((DialogData)msg.obj);
				break;
			case MSG_TO_SHOW_BROWSER:
				ExternalLinkHandler.getInstance().showDialog(Entry.this);				
				break;
			case MSG_RELEASE_BROWSER:
				ExternalLinkHandler.getInstance().release();
				break;
			case MSG_TO_SHOW_MESSAGE:
				showOutOfMemoryDialog();
				break;
			default:
				break;
			}
			return false;
		}
	});	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 	
		if(adsEnabled){
			this.pageHandler = createPageHandler(this);
		}
	}
	/**
	 * Called once from onCreate, only when adsEnabled is true; returning null disables all
	 * PageHandler forwarding.
	 */
	protected abstract PageHandler createPageHandler(Entry entry);
	/**
	 * Calls init on every module; needs modules built, so it runs after loadDisplayConfig in
	 * setCurrentDisplay.
	 */
	private void updateOrientation(){
		for(int i = 0; i < modules.length; i++){
			if(modules[i] != null){
				modules[i].init();
			}
		}
	}
	/**
	 * Must be called before the first setCurrentDisplay, which turns these classes into modules; a
	 * null entry leaves a null slot.
	 */
	public void setPendingModuleClasses(Class<?>[] value){
		pendingModuleClasses = value;
	}	
	/**
	 * Instantiates each class through its no-argument constructor and gives it this activity as
	 * host. An exception ends the loop, so for three classes where the second fails, modules
	 * becomes [first, null, null]. The pending array is cleared either way, so a later
	 * setCurrentDisplay keeps the built modules unless new classes are set.
	 */
	private void loadDisplayConfig(){
		if(pendingModuleClasses != null){
			try{
				modules = new com.elmeRen.reIST.shaftIST.BasePlugin[pendingModuleClasses.length];
				for(int i = 0; i < pendingModuleClasses.length; i ++){
					Class<?> c = pendingModuleClasses[i];
					if(c != null){
						modules[i] = (com.elmeRen.reIST.shaftIST.BasePlugin)c.newInstance();
						modules[i].setHost(this);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			pendingModuleClasses = null;
		}
	}
	/**
	 * Matches the exact runtime class, so a subclass of type does not match; returns the first
	 * match in array order, or null.
	 */
	public com.elmeRen.reIST.shaftIST.BasePlugin findModule(Class<?> type){
		if(modules != null && type != null){
			for(com.elmeRen.reIST.shaftIST.BasePlugin module : modules){
				if(module != null && module.getClass().equals(type)){
					return module;
				}
			}
		}
		return null;
	}	
	@Override
	public Object dispatch(Object code, Object...args){
		if(modules != null){
			for(com.elmeRen.reIST.shaftIST.BasePlugin module : modules){
				if(module != null){
					String pluginName = module.getPluginName();
					if(pluginName != null && code.toString().startsWith(pluginName)){
						return module.dispatch(code, args);
					}
				}
			}
		}		
		return null;
	}
	@Override
	public Dialog onCreateDialog(int id) {
		if(modules != null){
			for(com.elmeRen.reIST.shaftIST.BasePlugin module : modules){
				if(module != null){
					Dialog dialog = module.createDialog(id);
					if(dialog != null){
						return dialog;
					}
				}
			}
		}
		return super.onCreateDialog(id);
	}
	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if(modules != null){
			for(com.elmeRen.reIST.shaftIST.BasePlugin module : modules){
				if(module != null){
					module.onDialogResult(id, dialog);
				}
			}
		}
	}	
	/**
	 * Returns the cached module when set; otherwise takes the first BannerBase in array order.
	 * When none exists, the search repeats on each call.
	 */
	private com.elmeRen.reIST.shaftIST.banner.BannerBase findBannerModule(){
		if(modules != null && bannerModule == null){
			for(com.elmeRen.reIST.shaftIST.BasePlugin module : modules){
				if(module != null && module instanceof com.elmeRen.reIST.shaftIST.banner.BannerBase){
					bannerModule = (com.elmeRen.reIST.shaftIST.banner.BannerBase)module;
					break;
				}
			}
		}	
		return bannerModule;
	}
	/**
	 * Same caching as findBannerModule, but it iterates modules without a null check, so it needs
	 * modules built.
	 */
	private com.elmeRen.reIST.shaftIST.store.BaseManager findExternalHandler(){
		if(externalHandler == null){
			for(com.elmeRen.reIST.shaftIST.BasePlugin module : modules){
				if(module != null && module instanceof com.elmeRen.reIST.shaftIST.store.BaseManager){
					externalHandler = (com.elmeRen.reIST.shaftIST.store.BaseManager)module;
					break;
				}
			}
		}
		return externalHandler;
	}
	@Override
	public void setCurrentDisplay(View currentDisplay) {
		this.loadDisplayConfig();
		this.bannerModule = findBannerModule();
		if(bannerModule != null){
			// With a banner, the display view is nested inside game_view's gameView container and
			// the banner module gets the ad containers.
			setContentView(AppResources.LayoutIds.game_view);
			((LinearLayout)findViewById(AppResources.ViewIds.gameView)).addView(currentDisplay);
			
			LinearLayout adsLayout = (LinearLayout)findViewById(AppResources.ViewIds.adRelativeLayout);			
			bannerModule.attachContainer(adsLayout);
			ViewGroup adsRecyclerViewLayout = (ViewGroup)findViewById(AppResources.ViewIds.adRecyclerview);
			bannerModule.attachListView(adsRecyclerViewLayout);
		} else{
			// Without a banner, the base class shows the view directly.
			super.setCurrentDisplay(currentDisplay);
		}	
		this.updateOrientation();				
		post(new Runnable(){
			@Override
			public void run(){
				for(com.elmeRen.reIST.shaftIST.BasePlugin module : modules){
					if(module != null){
						module.start2();
					}
				}
			}
		});
	}
	
	/**
	 * Runs the task on the thread that created this activity, after the messages already queued
	 * there.
	 */
	public void post(Runnable task){
		uiHandler.post(task);
	}
	
	@Override
	public void onStart() {		
		super.onStart();
		// Modules reconnect after the base start, and in onStop they disconnect after the base
		// stop.
		for(com.elmeRen.reIST.shaftIST.BasePlugin module : modules){
			if(module != null){
				module.reconnect();
			}
		}
	}
	@Override
	public void onStop() {		
		super.onStop();	
		for(com.elmeRen.reIST.shaftIST.BasePlugin module : modules){
			if(module != null){
				module.disconnect();
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The PageHandler is resumed before the modules, and in onPause it is paused before them.
		if(pageHandler != null){
			pageHandler.resume();
		}
		for(com.elmeRen.reIST.shaftIST.BasePlugin module : modules){
			if(module != null){
				module.resume();
			}
		}			
	}
	@Override
	public void onPause() {
		super.onPause();
		if(pageHandler != null){
			pageHandler.pause();
		}
		for(com.elmeRen.reIST.shaftIST.BasePlugin module : modules){
			if(module != null){
				module.pause();
			}
		}		
	}
	@Override
	public void onDestroy() {		
		// Modules are released and cleared before the base destroy; modules ends as null, so
		// findModule, dispatch and onActivityResult skip it afterwards.
		if(modules != null){
			for(int i = 0; i < modules.length; i++){
				if(modules[i] != null){
					modules[i].release();
					modules[i] = null;
				}
			}
			modules = null;
		}		
		super.onDestroy();		
	}
	@Override
	public void onBackPressed() {
	}
	
	@Override
	public void openUrl(String url) {	
		if(url.contains("[systemBrowser]")){
			super.openUrl(url.substring(15));
		} else if(url.startsWith("[facebook]")){
			// "[facebook]" is 10 characters long, so "[facebook]name" yields "name".
			String facebookName = url.substring(10);
			try{
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + facebookName));
				startActivity(intent);
			}catch(Exception e){
				try{
					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/" + facebookName));
					startActivity(intent);
				}catch(Exception e2){
					e2.printStackTrace();
				}
			}			
		} else if(url.equalsIgnoreCase("[billingBrowser]")){
			// An exact, case-insensitive "[billingBrowser]" resets the BaseManager module, if any.
			externalHandler = findExternalHandler();
			if(externalHandler != null){
				externalHandler.reset();
			}
		} else {
			try{					
				// "[rate]" becomes the Play Store page of this app's own package, then is handled
				// like any other URL.
				if(url.equalsIgnoreCase("[rate]")){						
					url = "https://play.google.com/store/apps/details?id=" + getPackageName();
				}
				// The URL is passed with a "browser " prefix, then also reported to the
				// PageHandler as an event name.
				ExternalLinkHandler.getInstance().handleUrl(this, "browser " + url);
				if(pageHandler != null){
					pageHandler.dispatch(url, PageHandler.NO_ARGS);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onBannerLoad(final String code) {
		// Forwards the code to the banner module; ignored when none exists.
		bannerModule = findBannerModule();
		if(bannerModule != null){
			bannerModule.handleCommand(code);
		}		
	}
	@Override
	public void shareGame() {
		shareText(null);
	}
	@Override
	public void shareText(String text) {
		try{			
			final ApplicationInfo appInfo = getApplicationInfo();
			final Intent sharingIntent = new Intent(Intent.ACTION_SEND);        
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(AppResources.StringIds.app_name));
			String link = getString(AppResources.StringIds.app_name) + " - https://play.google.com/store/apps/details?id=" + appInfo.packageName; 
			sharingIntent.putExtra(Intent.EXTRA_TEXT, text != null ? text + " \n" + link : link);
			startActivity(Intent.createChooser(sharingIntent, getTitle()));
			if(pageHandler != null){
				pageHandler.dispatch("share", PageHandler.NO_ARGS);
			}			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Carries a confirm dialog's title, message and callback from the caller to uiHandler's
	 * thread.
	 */
	public class DialogData{
		public String title;
		public String message;
		public Listener callback;
		public DialogData(String title, String message, Listener callback){
			this.title = title;
			this.message = message;
			this.callback = callback;
		}
	}
	@Override
	public void showConfirmDialog(String message, String title, Listener callback) {
		Message msg = new Message();
		msg.what = MSG_TO_SELECT_PROMPT;
		DialogData dialog = new DialogData(title, message, callback);
		msg.obj = dialog;
		uiHandler.sendMessage(msg);
	}
	private void showDialog(final DialogData data){
		try{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	   		builder.setTitle(data.title);
	   		builder.setMessage(data.message); 
	   		// Not cancelable, so the dialog closes only through a button, and a non-null callback
	   		// receives 0 for OK or 1 for Cancel.
	   		builder.setCancelable(false);
	   		builder.setPositiveButton(AppResources.StringIds.ok, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(data.callback != null){
						data.callback.accept(0);
					}
				}
	   		});
	   		builder.setNegativeButton(AppResources.StringIds.cancel, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(data.callback != null){
						data.callback.accept(1);
					}
				}
	   		});		   
	   		builder.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}	
	@Override
	public void onRestartGame() {
		if(getEventListener() != null){
			getEventListener().accept(null);
		} else {		
			uiHandler.sendEmptyMessage(MSG_ON_PAGE_READY);
		}
	}	
	private void onPageReady(){
		// With a BaseManager, that module is initialized; without one, the exit prompt is shown.
		externalHandler = findExternalHandler();
		if(externalHandler != null){
			externalHandler.init(this);
		} else{
			applyImmersiveMode();
		}
	}
	/**
	 * Shows a non-cancelable prompt with exit_message; only OK proceeds, while Cancel just closes
	 * it.
	 */
	public void applyImmersiveMode(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(AppResources.StringIds.prompt));
		builder.setMessage(AppResources.StringIds.exit_message);
		builder.setCancelable(false);
		builder.setPositiveButton(AppResources.StringIds.ok, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Entry.super calls the base onRestartGame directly, bypassing this class's
				// override so the prompt is not posted again.
				Entry.super.onRestartGame();
			}
		});
		builder.setNegativeButton(AppResources.StringIds.cancel, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}});
		builder.show();
	}
	@Override
	public void reset() {
		// Defers the base reset: the posted message shows the out-of-memory prompt, and Game's
		// reset runs only when OK is pressed.
		uiHandler.sendEmptyMessage(MSG_TO_SHOW_MESSAGE);
	}
	private void showOutOfMemoryDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(AppResources.StringIds.prompt));
		builder.setMessage(AppResources.StringIds.exit_game_outofmemory);
		builder.setCancelable(false);
		builder.setPositiveButton(AppResources.StringIds.ok, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Entry.super.reset();
			}
		});
		builder.show();
	}
	@Override
	public void dispatchEvent(String type, String id, String account, EventListener balanceCallback, int minAmount, Object result, boolean test){
		// Hands the request to the BaseManager queue; dropped without notice when no such module
		// exists.
		externalHandler = findExternalHandler();
		if(externalHandler != null){
			externalHandler.enqueue(type, id, account, balanceCallback, minAmount, result, test);
		}
	}
	@Override
	public boolean isEnabled() {
		// False when there is no BaseManager.
		externalHandler = findExternalHandler();
		if(externalHandler != null){
			return externalHandler.canShow();
		}
		return false;
	}	
	@Override
	public boolean handleEvent(String type, int value, Object extra, EventListener eventListener) {
		// This and the overload below return false when no BaseManager exists, so the caller sees
		// the event as unhandled.
		externalHandler = findExternalHandler();
		if(externalHandler != null){
			return externalHandler.tryHandle(type, value, extra, eventListener);
		}
		return false;
	}
	@Override
	public boolean handleEventWithArgs(String type, int value, Object extra, EventListener eventListener, Object... args) {
		externalHandler = findExternalHandler();
		if(externalHandler != null){
			return externalHandler.tryHandle(type, value, extra, eventListener, args);
		}
		return false;
	}
	
	@Override
	public final Object callBridgeOrDefault(Object code, Object defaultValue){
		// Prefers the BaseManager's select and falls back to the base class only when there is
		// none.
		externalHandler = findExternalHandler();
		if(externalHandler != null){
			return externalHandler.select(code, defaultValue);
		}
		return super.callBridgeOrDefault(code, defaultValue);
	}
	 
	public interface ActivityResultListener{
		void onActivityResult(int requestCode, int resultCode, Intent data);		
	}	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// A set listener replaces the base handling, but every module is notified in both cases.
		if(activityResultListener != null){
			activityResultListener.onActivityResult(requestCode, resultCode, data);
		} else{
			super.onActivityResult(requestCode, resultCode, data);	
		}		
		if(modules != null){
			for(com.elmeRen.reIST.shaftIST.BasePlugin module : modules){
				if(module != null){
					module.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}	
	@Override
	public boolean isReady() {
		// True without a BaseManager, so its absence never blocks a readiness check.
		externalHandler = findExternalHandler();
		if(externalHandler != null){
			return externalHandler.isAvailable();
		}
		return true;
	}	
	@Override
	public Handler getHandler() {
		return uiHandler;
	}	
	public void setSuspended(boolean value){
		suspended = value;
	}
	@Override
	public void disposeAll() {		
		// The PageHandler is disposed before the base class disposes the rest.
		if(pageHandler != null){
			pageHandler.dispose();
		}		
		super.disposeAll();
	}
	@Override
	public final Object callBridge(Object key, Object defaultValue) {
		// Answered only by the PageHandler; without one, the default is returned unchanged.
		if(pageHandler != null){
			return pageHandler.callBridge(key, defaultValue);
		}
		return defaultValue;
	}
	@Override
	public final void dispatchAll(String name, Object... args) {
		// Both the PageHandler and the BaseManager receive the same name and arguments; either may
		// be absent.
		if(pageHandler != null){
			pageHandler.dispatch(name, args);			
		}
		externalHandler = findExternalHandler();
		if(externalHandler != null){
			externalHandler.send(name, args);
		}
	}
	@Override
	public final boolean shouldRetry() {
		return false;
	}
}

/*
 * Hosts a full-screen dialog that loads one URL in a BrowserWebView and builds a fixed list of
 * features around it. The constructor sets the layout, inserts the web view, loads the page and
 * creates each feature by reflection. onStart then calls attach on each feature in list order.
 * release dismisses the dialog and posts message 3 to the entry's handler, while release2 detaches
 * and drops the features and destroys the web view.
 */
package com.elmeRen.reIST.shaftIST.browser;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reIST.headIST.AppResources;
import com.elmeRen.reIST.headIST.Entry;

import java.lang.reflect.Constructor;

/**
 * The dialog class that handles all the logic behind the web browser dialog.
 *
 */
public class BrowserDialog extends Dialog implements Lifecycle
{
	private BrowserFeature[] f;
	/**
	 * The order here is the order of construction, attach and detach, and each class needs a
	 * public constructor taking (Entry, BrowserDialog, WebView).
	 */
	private Class<?>[] featureClasses = new Class<?>[]
	{
			NavigationFeature.class,
			WebSettingsFeature.class,
			DownloadFeature.class,
			ContextMenuFeature.class
	};
	
	private WebView webView;
	private Entry entry;

	/**
	 * Default constructor.
	 * 
	 * @param entry             Reference to the Entry-derived object.
	 * @param url               The URL to be loaded onto web view.
	 */
	public BrowserDialog(Entry entry, String url) 
	{
		super(entry, android.R.style.Theme);
		super.setOwnerActivity(entry);
		this.entry = entry;
		
		setContentView(AppResources.LayoutIds.browser_view);
		setTitle(entry.getString(AppResources.StringIds.app_name));
		
		LinearLayout webViewContainer = 
				(LinearLayout)findViewById(AppResources.ViewIds.webViewContainer);
		
		webView = new BrowserWebView(entry);
		
		webView.setLayoutParams(
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, 
						ViewGroup.LayoutParams.FILL_PARENT
						)
				); 
		
		loadPage(url);
		
		webViewContainer.addView(webView);
		
		createFeatures(entry);
	}
	
	private void loadPage(String url)
	{
		try 
		{
			webView.loadUrl(url);
		} 
		catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * Create features that will be used in this dialog.
	 * 
	 * @param entry Reference to the Entry object.
	 */
	private void createFeatures(Entry entry)
	{
		f = new BrowserFeature[featureClasses.length];
		
		for (int i = 0; i < featureClasses.length; i++)
		{
			try
			{
				Constructor<?> c;
				
				c = featureClasses[i].getConstructor(
						new Class[] 
						{
								Entry.class, 
								BrowserDialog.class, 
								WebView.class
						});
				
				// A class whose constructor lookup or construction throws is only logged, and its
				// slot stays null.
				f[i] = (BrowserFeature)c.newInstance(entry, this, webView);
			}
			catch (Exception e) {e.printStackTrace();}
		}
	}
	
	@Override
	public void onStart() 
	{
		for (int i = 0; i < f.length; i++)
			f[i].attach();
	}
	
	@Override
	public void release() 
	{
		dismiss();
		
		// Dismissing alone leaves the features and web view in place; release2 is what detaches
		// and destroys them.
		entry.getHandler().sendEmptyMessage(3);
	}
	
	public void release2() 
	{
		// The null checks let release2 run more than once; afterwards f is null, so onStart must
		// not run again.
		if (f != null)
		{
			for (int i = 0; i < f.length; i++)
			{
				f[i].detach();
				f[i] = null;
			}
		}
		
		if (webView != null)
		{
			webView.destroy();
			webView = null;
		}
		
		f = null;
		featureClasses = null;
	}
}

/*
 * Adds back-key handling and back, forward and close buttons to the browser dialog when
 * BrowserDialog.onStart calls attach. When enabled, the WebView gets a key listener that steps
 * back through its history, and the dialog's buttons get click handlers; when disabled, the button
 * group is hidden instead.
 */
package com.elmeRen.reIST.shaftIST.browser;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.elmeRen.reIST.headIST.AppResources;
import com.elmeRen.reIST.headIST.Entry;

/**
 * A feature that provides back, forward and close navigation for the web browser.
 *
 */
public class NavigationFeature extends BrowserFeature 
{

	/**
	 * Default constructor.
	 * 
	 * @param entry Reference to the Entry object.
	 * @param dialog Reference to the web browser dialog object.
	 * @param webView Reference to the web view object.
	 */
	public NavigationFeature(Entry entry, BrowserDialog dialog, WebView webView) 
	{
		super(entry, dialog, webView);
	}
	
	@Override
	protected void attach() 
	{
		WebView webView = super.getWebView();
		
		if (super.enabled == true)
			webView.setOnKeyListener(this.keyListener);
		
		// Runs even when disabled, so the button group can be hidden then; it relies on the
		// dialog's content view, which the BrowserDialog constructor sets first.
		this.setupNavigation(super.getDialog(), webView, super.enabled);
	}

	@Override
	protected void detach() 
	{
		
	}
	
	private void setupNavigation(
			final BrowserDialog dialog, 
			final WebView webView, 
			boolean enabled
			) 
	{
		LinearLayout buttonGroup = (LinearLayout)dialog.findViewById(
				AppResources.ViewIds.browserButtonGroup
				);
		
		if (enabled == false)
		{
			buttonGroup.setVisibility(View.GONE);
			return;
		}

		ImageButton buttonBack = (ImageButton)dialog.findViewById(
				AppResources.ViewIds.webViewGoBack
				);
		ImageButton buttonForward = (ImageButton)dialog.findViewById(
				AppResources.ViewIds.webViewGoForward
				);
		ImageButton buttonClose = (ImageButton)dialog.findViewById(
				AppResources.ViewIds.webViewClose
				);
		
		buttonBack.setOnClickListener(new View.OnClickListener()
		{
		    public void onClick(View view)
		    {
		    	// Checking history first makes the button do nothing on the first page; on the
		    	// dialog's BrowserWebView, goBack also notifies its page-changed listener.
		    	if (webView.canGoBack())
		    		webView.goBack();
		    }
		});
		
		buttonForward.setOnClickListener(new View.OnClickListener()
		{
		    public void onClick(View view)
		    {
		    	if (webView.canGoForward())
		    		webView.goForward();
		    }
		});
		
		buttonClose.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Only dismisses and posts to the entry's handler; the features and web view stay
				// alive until BrowserDialog.release2 is called.
				dialog.release();
			}
			
		});
	}
	
	private View.OnKeyListener keyListener = new View.OnKeyListener() 
	{
	    public boolean onKey(View v, int keyCode, KeyEvent event) 
	    {
	    	WebView myWebView = (WebView)v;
	    	
	    	// Only a back key-down with history behind it is consumed; otherwise false leaves the
	    	// event to the dialog's own handling, as on the first page.
	    	if((event.getAction() == KeyEvent.ACTION_DOWN) &&
	                (keyCode == KeyEvent.KEYCODE_BACK) &&
	                myWebView.canGoBack()
	            ) 
	        {
	        	myWebView.goBack();
	            
	        	return true;
	        }
	        
	        return false;
	    }
	};
}

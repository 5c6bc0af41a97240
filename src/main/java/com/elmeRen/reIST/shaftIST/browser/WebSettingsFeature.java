package com.elmeRen.reIST.shaftIST.browser;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.elmeRen.reIST.headIST.AppResources;
import com.elmeRen.reIST.headIST.Entry;

/**
 * A feature that sets up the web settings for the web browser.
 * 
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebSettingsFeature extends BrowserFeature 
{
	/**
	 * Default constructor.
	 * 
	 * @param entry Reference to the Entry object.
	 * @param dialog Reference to the web browser dialog object.
	 * @param webView Reference to the web view object.
	 */
	public WebSettingsFeature(final Entry entry, BrowserDialog dialog, WebView webView) 
	{
		super(entry, dialog, webView);
		
		// The WebView takes focus so key events such as Back reach it.
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		WebSettings settings = webView.getSettings();
		
		settings.setJavaScriptEnabled(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		// File access is on, so pages can load local file URLs.
		settings.setAllowFileAccess(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// Pages are always fetched from the network, never from the cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// The progress bar comes from the dialog layout, so the dialog content view must be set
		// before features are created.
		final ProgressBar progressBar = 
				(ProgressBar)dialog.findViewById(AppResources.ViewIds.webViewProgressBar);
		
		webView.setWebChromeClient(new WebChromeClient() 
		{
			
			public void onProgressChanged(WebView view, int progress) 
			{
				progressBar.setProgress(progress);
				
				// The bar is hidden only at full progress and shown again on each in-page
				// navigation.
				if(progress == 100) 
					progressBar.setVisibility(View.GONE);
			}
			
		});
		
		webView.setWebViewClient(new BrowserWebViewClient(entry) 
		{
			
			public boolean shouldOverrideUrlLoading(WebView view, String url) 
			{
				progressBar.setVisibility(View.VISIBLE);
				
				// Routing the url through view.loadUrl lets the BrowserWebView override intercept
				// store links.
				view.loadUrl(url);
				
				return true;
			}
			
			@Override
			public void onReceivedError(
					WebView view, 
					final int errorCode, 
					String description, 
					String failingUrl
					)
			{
				// On any load error the page stops loading and no error content is shown.
				view.stopLoading();
			}
			
		});        
	}
	
	/**
	 * Set zoom controls for the web view.
	 * 
	 * @param value True if zoom controls is displayed.  False otherwise.
	 */
	public void setZoomControls(boolean value)
	{
		WebView webView = super.getWebView();
		
		webView.getSettings().setBuiltInZoomControls(value);
	}

	@Override
	protected void attach() 
	{
		
	}

	@Override
	protected void detach() 
	{
		// Zoom controls are turned off when the feature is detached.
		this.setZoomControls(false);
	}

}

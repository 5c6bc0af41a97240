package com.elmeRen.reIST.shaftIST.browser;

import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.elmeRen.reIST.headIST.Entry;

/**
 * A feature that provides download functionality for the web browser.
 *
 */
public class DownloadFeature extends BrowserFeature implements DownloadListener 
{

	/**
	 * Default constructor.
	 * 
	 * @param entry Reference to the Entry object.
	 * @param dialog Reference to the web browser dialog object.
	 * @param webView Reference to the web view object.
	 */
	public DownloadFeature(Entry entry, BrowserDialog dialog, WebView webView) 
	{
		super(entry, dialog, webView);
	}
	
	@Override
	protected void attach() 
	{
		// The download listener is installed only while the feature is enabled.
		if (this.enabled == true)
			super.getWebView().setDownloadListener(this);
	}
	
	@Override
	protected void detach() 
	{
		
	}
	
	@Override
	public void onDownloadStart(String url, String uagent, String mime, 
			String disposition, long contentLength) 
	{
		final Activity entry = super.getEntry();
		
		// The entry is passed as an Activity so the download can start UI work from it.
		startDownload(entry, url);
	}
	
	private void startDownload(Activity entry, String url)
	{
	}
}

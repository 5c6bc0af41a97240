package com.elmeRen.reIST.shaftIST.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reIST.headIST.Entry;
import com.elmeRen.reIST.util.DeviceUtils;

/**
 * Class that handles external link requests from the web browser.
 *
 */
public class ExternalLinkHandler implements Lifecycle 
{
	private static ExternalLinkHandler instance;
	private String prefix = "browser";
	private String pendingUrl;
	private BrowserDialog dialog;
	
	/**
	 * Default private constructor. Reference to the singleton object is obtained by
	 * using ExternalLinkHandler.getInstance().
	 */
	private ExternalLinkHandler()
	{
	}
	
	/**
	 * Get instance to this singleton class.
	 * 
	 * @return Instance to this singleton class.
	 */
	public static ExternalLinkHandler getInstance()
	{
		if (ExternalLinkHandler.instance == null)
			ExternalLinkHandler.instance = new ExternalLinkHandler();
		
		return ExternalLinkHandler.instance;
	}
	
	/**
	 * Handle web browser request for an external link.
	 * 
	 * @param entry the Entry reference.
	 * @param url The URL to external link.
	 * @return Whether the request is handled.
	 * @throws Exception An error has occurred.
	 */
	public boolean handleUrl(Entry entry, String url) throws Exception
	{
		url = stripPrefix(url);

		// A bare "market" request is reported as handled without doing anything.
		if (url.equalsIgnoreCase("market"))
			return true;
		
		// Store links only go to the store app when it is installed; otherwise they fall through
		// to the in-app browser.
		if (DeviceUtils.isMarketInstalled(entry))
		{
			if (
					url.startsWith("market://") || 
					url.startsWith("https://play.google.com/store/apps/details?id=")
				)
			{
				openInMarket((Activity)entry, url);
				return true;
			}
		}
		
		// Kept so showDialog can open it once the handler processes the message.
		pendingUrl = url;

		Message message = Message.obtain();
		
		// Message code 2 is expected to lead to showDialog on the entry's handler thread.
		message.what = 2;    		
		entry.getHandler().sendMessage(message);
		
		return true;
	}
	
	/**
	 * Show the web browser dialog.
	 * 
	 * @param entry Entry reference.
	 */
	public void showDialog(Entry entry)
	{
		// Each call creates a new dialog; a previous one is not released here.
		this.dialog = new BrowserDialog(entry, pendingUrl);
		this.dialog.show();
	}
	
	@Override
	public void release() 
	{
		// Safe to call repeatedly; the dialog is released only once and the reference cleared.
		if (this.dialog != null)
		{
			this.dialog.release2();
			this.dialog = null;
		}
	}
	
	private final String stripPrefix(String url)
	{
		// The prefix length plus one skips the prefix and the single separator after it.
		return url.substring(prefix.length() + 1);
	}
	
	private void openInMarket(Activity activity, String url) throws Exception 
	{
		Intent intent = new Intent(
				Intent.ACTION_VIEW, 
	    		Uri.parse(url + "&referrer=utm_source%3D" + activity.getPackageName())
	    		);
		
	    intent.setClassName(
	    		"com.android.vending", 
	    		"com.android.vending.AssetBrowserActivity"
	    		);
	    
	    // Required because the intent may be started outside the current task's flow.
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	         
	    activity.startActivity(intent);
	}
}

package com.elmeRen.reIST.shaftIST.browser;

import android.os.Build;
import android.webkit.WebView;
import android.widget.Toast;

import com.elmeRen.reIST.headIST.Entry;
import com.elmeRen.reIST.util.DeviceUtils;

/**
 * The web browser WebView object.
 *
 */
public class BrowserWebView extends WebView
{
	private Entry entry;
	private PageChangedListener pageChangedListener;
	
	/**
	 * Default constructor.
	 * 
	 * @param entry Reference to the Entry-derived object.
	 */
	public BrowserWebView(Entry entry) 
	{
		super(entry);
		
		this.entry = entry;
		LocalAudioBridge audioBridge = new LocalAudioBridge(entry, this);
		
		// The bridge is exposed to page scripts as "local_obj" only from API 17 on; older versions
		// get no interface.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			super.addJavascriptInterface(
					audioBridge, 
					"local_obj"
					);
		}
	}
	
	/**
	 * Load URL into the web view.
	 * 
	 * @param url The URL to be loaded.
	 */
	@Override
	public void loadUrl(String url)
	{
		try
		{
			// Store links go to ExternalLinkHandler while the store app is installed; without it
			// they load here, as the handler sends them back to this browser.
			if (
					(url.startsWith("market://") || 
					url.startsWith("https://play.google.com/store/apps/details?id=")) &&
					DeviceUtils.isMarketInstalled(this.entry)
				)
			{
				try
				{
					String urlVersion = url;
					
					if (urlVersion.contains("&"))
						urlVersion = url.substring(0, url.indexOf("&"));

					// The "browser " prefix matches what ExternalLinkHandler.stripPrefix removes.
					ExternalLinkHandler.getInstance().handleUrl(this.entry, "browser " + urlVersion);
				}
				catch (Exception e)
				{
					Toast.makeText(
							this.getContext(), 
							e.getMessage(), 
							Toast.LENGTH_SHORT
							).show();
				}
			}
			else
				super.loadUrl(url);

			// The listener fires after every loadUrl, including intercepted store links that never
			// changed the page.
			if (this.pageChangedListener != null)
				this.pageChangedListener.onPageChanged();
		}
		catch (Exception e) {e.printStackTrace();}
	}
	
	@Override
	public void reload() 
	{
		// Each of these notifies before navigating, so audio stops even if the navigation fails.
		if (this.pageChangedListener != null)
			this.pageChangedListener.onPageChanged();
		
		super.reload();
	}
	
	@Override
	public void goBack() 
	{
		if (this.pageChangedListener != null)
			this.pageChangedListener.onPageChanged();
		
		super.goBack();
	}
	
	@Override
	public void goForward() 
	{
		if (this.pageChangedListener != null)
			this.pageChangedListener.onPageChanged();
		
		super.goForward();
	}
	
	@Override
	public void destroy() 
	{
		// The notice comes before destroy while the view is still usable.
		if (this.pageChangedListener != null)
			this.pageChangedListener.onPageChanged();
		
		super.destroy();
	}
	
	/**
	 * Set an event that will occur when the
	 * WebView moves from one web page to another.
	 * 
	 * @param listener Listener that will be called
	 *                 when the page has changed.
	 */
	public void setPageChangedEvent(PageChangedListener listener) 
	{
		this.pageChangedListener = listener;
	}
	
	/**
	 * The listener, whenever the WebView moves
	 * from one page to another.
	 *
	 */
	public interface PageChangedListener
	{
		/**
		 * Invoked when the page has changed.
		 */
		void onPageChanged();
	}
}

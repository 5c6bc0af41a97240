package com.elmeRen.reIST.shaftIST.browser;

import android.view.ContextMenu;
import android.view.View;
import android.webkit.WebView;

import com.elmeRen.reIST.headIST.Entry;

import java.io.File;

/**
 * A feature that provides context menu functionality for the web browser.
 *
 */
public class ContextMenuFeature extends BrowserFeature 
{

	/**
	 * Default constructor.
	 * 
	 * @param entry Reference to the Entry object.
	 * @param dialog Reference to the web browser dialog object.
	 * @param webView Reference to the web view object.
	 */
	public ContextMenuFeature(Entry entry, BrowserDialog dialog, WebView webView) 
	{
		super(entry, dialog, webView);
	}

	@Override
	protected void attach() 
	{
		// The listener is only installed while the feature is enabled.
		if (this.enabled == true)
		{
			super.getWebView().setOnCreateContextMenuListener(
					new View.OnCreateContextMenuListener() 
					{

						@Override
						public void onCreateContextMenu(
								ContextMenu menu, 
								View view, 
								ContextMenu.ContextMenuInfo menuInfo
								) 
						{
							WebView.HitTestResult result = 
									((WebView)view).getHitTestResult();
							
							populateContextMenu(menu, result);
						}
					});
		}
	}
	
	@Override
	protected void detach() 
	{
		Entry entry = super.getEntry();
		
		// Every plain file in the entry's cache directory is deleted on detach, not only files
		// this feature created; subdirectories are left alone. listFiles returns null if the
		// directory cannot be read, which would throw here.
		for (File file : entry.getCacheDir().listFiles()) 
		{
			if (file.isFile())
				file.delete();
		}
	}
	
	private void populateContextMenu(ContextMenu menu, WebView.HitTestResult result) 
	{
	}
}

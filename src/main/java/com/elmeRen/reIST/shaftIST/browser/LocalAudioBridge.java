package com.elmeRen.reIST.shaftIST.browser;

import android.media.MediaPlayer;

import com.elmeRen.reIST.headIST.Entry;

/**
 * Object exposed to the JavaScript layer that owns a media player,
 * stopping it whenever the page changes.
 *
 */
public final class LocalAudioBridge extends WebFeature
{
	private MediaPlayer player;
	@SuppressWarnings("unused")
	private Entry entry;
	
	/**
	 * Default constructor.
	 * 
	 * @param entry Entry reference.
	 * @param webView The WebView reference.
	 */
	public LocalAudioBridge(Entry entry, BrowserWebView webView)
	{
		// The player is created here but only ever stopped by this class; nothing in it releases
		// the player.
		this.player = new MediaPlayer();
		this.entry = entry;
		
		// This replaces any page-changed listener already set on the web view, since only one is
		// held.
		webView.setPageChangedEvent(
				new BrowserWebView.PageChangedListener() 
		{	
			@Override
			public void onPageChanged() 
			{
				try
				{
					if (player.isPlaying())
						player.stop();
				}
				catch (Exception e) {e.printStackTrace();}
			}
		});
	}
}

package com.elmeRen.reIST.shaftIST.browser;

import android.webkit.WebViewClient;

import com.elmeRen.reIST.headIST.Entry;

/**
 * The web view client of the web browser, made for its Entry.
 *
 */
public class BrowserWebViewClient extends WebViewClient
{
	/**
	 * The client holds the Entry it was made for, so that Entry stays reachable for as long as the
	 * client does.
	 */
	@SuppressWarnings("unused")
	private Entry entry;
	
	/**
	 * Default constructor.
	 * 
	 * @param entry Reference to the Entry-derived object.
	 */
	public BrowserWebViewClient(Entry entry)
	{
		this.entry = entry;
	}
}

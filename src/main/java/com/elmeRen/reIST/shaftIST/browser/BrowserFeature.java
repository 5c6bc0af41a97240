package com.elmeRen.reIST.shaftIST.browser;

import android.webkit.WebView;

import com.elmeRen.reIST.headIST.Entry;

/**
 * Base class for a feature attached to the web browser dialog.
 *
 */
public abstract class BrowserFeature 
{
	private Entry entry;
	private BrowserDialog dialog;
	private WebView webView;
	/**
	 * Nothing shown changes this after construction, so every feature stays enabled.
	 */
	protected boolean enabled;
	
	/**
	 * Default constructor. Features are enabled by default.
	 * 
	 * @param entry Reference to the Entry object.
	 * @param dialog Reference to the web browser dialog object.
	 * @param webView Reference to the web view object.
	 */
	public BrowserFeature(Entry entry, BrowserDialog dialog, WebView webView)
	{
		this.entry = entry;
		this.webView = webView;
		// Features are enabled by default, and subclasses check this flag in attach.
		this.enabled = true;
		this.dialog = dialog;
	}
	
	protected final WebView getWebView()
	{
		return this.webView;
	}
	
	protected final BrowserDialog getDialog()
	{
		return this.dialog;
	}
	
	protected final Entry getEntry()
	{
		return this.entry;
	}
	
	/**
	 * Attach (initialize) the feature.
	 */
	protected abstract void attach();
	
	/**
	 * Detach (clean up) the feature.
	 */
	protected abstract void detach();
}

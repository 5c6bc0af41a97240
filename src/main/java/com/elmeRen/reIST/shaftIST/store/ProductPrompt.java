package com.elmeRen.reIST.shaftIST.store;

import com.elmeRen.U7pN.event.EventListener;

/**
 * Mutable model describing an in-app product prompt (title, message, product id, callback, code and payload);
 * used by BillingController to carry purchase request metadata.
 */
public class ProductPrompt {
	/**
	 * BillingController keeps one shared instance, so each request overwrites these fields.
	 */
	public String productId;
	public String message;
	public String title;
	public EventListener callback;
	public Object payload;
	public int code;
}

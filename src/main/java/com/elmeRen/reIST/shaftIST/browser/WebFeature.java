package com.elmeRen.reIST.shaftIST.browser;

/**
 * Base class that represents a feature for the web browser.
 *
 */
public abstract class WebFeature 
{
}

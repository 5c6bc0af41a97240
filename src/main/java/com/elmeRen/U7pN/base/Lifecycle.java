/*
 * Declares one release method, which Player and PlayerListener inherit.
 */
package com.elmeRen.U7pN.base;

public interface Lifecycle
{
  public void release();
}

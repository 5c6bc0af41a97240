/*
 * Exposes size and left and top margin values that are passed to Player.AttachHandler.
 */
package com.elmeRen.U7pN.player;

public interface Metrics
{
  public int               getWidth3();

  public int               getHeight2();

  public int               getMarginLeft();

  public int               getMarginTop();
}

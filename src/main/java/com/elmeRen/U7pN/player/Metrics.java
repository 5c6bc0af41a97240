package com.elmeRen.U7pN.player;

public interface Metrics
{
  public int               getWidth();

  public int               getHeight();

  public int               getMarginLeft();

  public int               getMarginTop();
}

/*
 * Receives player notifications about readiness, position, layout, volume, stopping, errors and
 * speed, and inherits release from Lifecycle.
 */
package com.elmeRen.U7pN.listener;

import com.elmeRen.U7pN.base.Lifecycle;

public interface PlayerListener extends Lifecycle
{
  public void onReady();

  public void onSeek( int pos );

  public void onLayout( int w, int h, int x, int y );

  public void onVolume( int volume );

  public void onStop();

  public void onError( int errorTag );

  public void onSpeed( int speed );
}

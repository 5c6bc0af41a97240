/*
 * Contract for a player that can be sized, given Metrics and a Renderer source, started, stopped,
 * muted, hidden and reset, and released through Lifecycle. attach links another Player to this
 * one. The nested AttachHandler receives a Metrics together with a Player when an attach happens.
 */
package com.elmeRen.U7pN.player;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reservoirIST.canvas.Renderer;

public interface Player extends Lifecycle
{
  public boolean       isActive();

  public AttachHandler getHandler();

  public void          setSize( int width, int height );

  public void          setHandler( Player.AttachHandler handler );

  public void          setMetrics( Metrics metrics );

  public void          setSource( Renderer source );

  public void          setVisible( boolean b );

  public void          reset();

  public boolean       isReady();

  public void          setMuted( boolean b );

  public boolean       isMuted();

  public boolean       attach( Player player );

  public void          stop();

  public void          start();

  public interface AttachHandler
  {
    public void onAttach( Metrics arg,  Player arg2);
  }
}

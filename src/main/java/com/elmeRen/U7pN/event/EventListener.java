/*
 * Callback that receives an event code, a tag and an optional argument.
 */
package com.elmeRen.U7pN.event;

public interface EventListener
{
  public void onEvent( int event, int tag, Object arg );
}

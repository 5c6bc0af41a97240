/*
 * Declares a callback that receives one value of any object type.
 */
package com.elmeRen.U7pN.listener;

public interface Listener
{
  void accept( Object value );
}

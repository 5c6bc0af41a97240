/*
 * Declares a callback that takes no arguments and returns nothing.
 */
package com.elmeRen.U7pN.listener;

public interface  Action
{
  void run();
}

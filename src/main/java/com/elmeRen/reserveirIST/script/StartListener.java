/*
 * Callback that ScriptEngine.start fires once an action list is installed.
 */
package com.elmeRen.reserveirIST.script;

public interface StartListener {
   void onStart();
}

/*
 * Script step run by ScriptEngine.step, whose byte result steers the list.
 */
package com.elmeRen.reserveirIST.script;

public abstract class Action extends ScriptValueBase {
   public abstract byte perform(ScriptState state);
}

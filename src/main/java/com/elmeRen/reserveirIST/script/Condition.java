/*
 * Script test that ScriptEntry evaluates before it starts an entry's actions.
 */
package com.elmeRen.reserveirIST.script;

public abstract class Condition extends ScriptValueBase {
   public abstract boolean check(ScriptState state);
}

/*
 * Gate that ScriptEntry checks with its match type before it evaluates any conditions.
 */
package com.elmeRen.reserveirIST.script;

public interface Matcher2 {
   boolean matches(int matchType, ScriptState state);
}

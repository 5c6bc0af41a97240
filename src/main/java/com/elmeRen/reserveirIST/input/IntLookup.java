/*
 * Supplies the bit mask that KeyState ORs in for a key code.
 */
package com.elmeRen.reserveirIST.input;

public interface IntLookup {
    int lookup(int bit);
}

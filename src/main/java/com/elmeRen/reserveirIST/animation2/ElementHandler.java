/*
 * Callback contract for sprite elements: resolve one to an int, or apply it.
 */
package com.elmeRen.reserveirIST.animation2;

public interface ElementHandler {

    int resolve(SpriteDef element);

    void apply(SpriteDef element, boolean force);
}

/*
 * Keeps one IndexedResourceBank reference as context for subclasses, set and read through a plain
 * accessor pair.
 */
package com.elmeRen.reserveirIST.animation2;

import com.elmeRen.U7pN.base.Lifecycle;

public abstract class SpriteHostBase implements Lifecycle {
    private IndexedResourceBank context;

    public IndexedResourceBank getContext() {
        return this.context;
    }

    public void setContext(final IndexedResourceBank context) {
        this.context = context;
    }
}

/*
 * Creates named IndexedResourceBank instances, keeps them in creation order and releases them
 * together; linking to the engine only notifies observers, passing the registry itself.
 */
package com.elmeRen.reserveirIST.animation2;

import com.elmeRen.U7pN.observer.Observable;
import com.elmeRen.reserveirIST.animation.AnimationBase;
import com.elmeRen.reserveirIST.engine.GameEngine;

import java.util.ArrayList;
import java.util.List;

public final class SpriteRegistry extends AnimationBase {
    private List<IndexedResourceBank> entries;

    public SpriteRegistry() {
        this.entries = new ArrayList<IndexedResourceBank>();
    }

    public IndexedResourceBank register(final String name) {
        final IndexedResourceBank bank = new IndexedResourceBank(name);
        this.entries.add(bank);
        return bank;
    }

    @Override
    public void linkTo(final GameEngine engine) {
        super.notifyObservers(this);
    }

    /**
     * Releases every bank and then nulls the list, so calling register after release throws a
     * NullPointerException.
     */
    @Override
    public void release() {
        for (final IndexedResourceBank entry : this.entries) {
            entry.release();
        }
        this.entries.clear();
        this.entries = null;
    }

    @Override
    public void update(final Observable observable, final Object arg) {
    }
}

/*
 * Scene entity base: unmirrored by default, with both position getters supplied by subclasses.
 */
package com.elmeRen.reserveirIST.engine.scene.entity;

public abstract class Entity {

    public boolean isMirrored() {
        return false;
    }

    public abstract int getWidth3();

    public abstract int getHeight2();
}

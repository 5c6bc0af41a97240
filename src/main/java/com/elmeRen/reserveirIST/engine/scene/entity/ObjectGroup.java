/*
 * Keeps two lazily created, duplicate-free lists of battle actors, a primary binding list and a
 * secondary list, addressed by type codes 0 and 1. getList returns the live list, or null while it
 * has not been created. release empties and drops both lists, so the next add creates them again.
 */
package com.elmeRen.reserveirIST.engine.scene.entity;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reserveirIST.vGfy.scene.actor.ActorVariant;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.scene.actor.EmptyObject;

import java.util.ArrayList;
import java.util.List;

public abstract class ObjectGroup extends MovingEntity implements Lifecycle {
    private List<BattleActor> primaryObjects;
    private List<BattleActor> secondaryObjects;

    /**
     * ActorVariant maps to 0 and EmptyObject to 1; null or any other actor gives -1.
     */
    public static byte getTypeCode(BattleActor obj) {
        if(obj != null) {
            if(obj instanceof ActorVariant) {
                return 0;
            }
            if(obj instanceof EmptyObject) {
                return 1;
            }
        }
        return -1;
    }

    public List<BattleActor> getList(byte type) {
        switch(type) {
            case 0: {
                return this.primaryObjects;
            }
            case 1: {
                return this.secondaryObjects;
            }
            default: {
                return null;
            }
        }
    }

    public boolean addBindingObject(BattleActor obj) {
        if(this.primaryObjects == null) {
            this.primaryObjects = new ArrayList<BattleActor>();
        }
        // Duplicates are found with contains, so an actor already present returns false and the
        // list holds one copy; this is why removeBindingObject needs only one remove.
        return this.primaryObjects.contains(obj) ? false : this.primaryObjects.add(obj);
    }

    public boolean addBindingObject(BattleActor obj, int cap) {
        if(this.primaryObjects == null) {
            // The cap sizes the list only when this call creates it. The size check below applies
            // on every call, so with a cap of 2 and two actors held, any further add returns false
            // whatever cap earlier calls used.
            this.primaryObjects = new ArrayList<BattleActor>(cap);
        }
        return this.primaryObjects.size() >= cap || this.primaryObjects.contains(obj) ? false : this.primaryObjects.add(obj);
    }

    public void removeBindingObject(BattleActor obj) {
        if(this.primaryObjects != null) {
            this.primaryObjects.remove(obj);
        }
    }

    public void clearBindingObjects() {
        if(this.primaryObjects != null) {
            this.primaryObjects.clear();
        }
    }

    public int getBindingCount() {
        return this.primaryObjects != null ? this.primaryObjects.size() : 0;
    }

    public boolean addSecondaryObject(BattleActor obj) {
        if(this.secondaryObjects == null) {
            this.secondaryObjects = new ArrayList<BattleActor>();
        }
        return this.secondaryObjects.contains(obj) ? false : this.secondaryObjects.add(obj);
    }

    public void clearSecondaryObjects() {
        if(this.secondaryObjects != null) {
            this.secondaryObjects.clear();
        }
    }

    @Override
    public void release() {
        if(this.primaryObjects != null) {
            this.primaryObjects.clear();
            this.primaryObjects = null;
        }
        if(this.secondaryObjects != null) {
            this.secondaryObjects.clear();
            this.secondaryObjects = null;
        }
    }
}

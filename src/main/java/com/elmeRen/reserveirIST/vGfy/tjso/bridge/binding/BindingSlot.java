/*
 * Holds one bound value identity, an actor with a type and index, plus the ValueBinding objects
 * refreshed for it. The actor is kept both as a reference and as a short key. When the reference
 * is missing, the key is used to look the actor up again from the engine; matches also does this
 * when the actor reports needsRefresh. BindingRegistry compares slots through matches or
 * matchesKey and calls update to push the current value to every binding.
 */
package com.elmeRen.reserveirIST.vGfy.tjso.bridge.binding;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

import java.util.ArrayList;

public class BindingSlot implements Lifecycle
{
    private BattleActor actor;

    /**
     * -1 means no key, in which case the actor is never looked up again.
     */
    private short key;
    private byte type;
    private int index;
    private ArrayList<ValueBinding> bindings;

    public BindingSlot(BattleActor actor, byte type, int index)
    {
        this.actor = actor;
        if (actor != null)
        {
            // The key is read from element 10 of the actor's baseInfo; a null actor leaves the
            // slot with key -1.
            this.key = actor.baseInfo[10];
        }
        else
        {
            this.key = -1;
        }
        this.type = type;
        this.index = index;

        this.bindings = new ArrayList<>();
    }

    public BindingSlot(short key, byte type, int index)
    {
        // Leaves actor null; the first matches or update call resolves it from the key.
        this.key = key;
        this.type = type;
        this.index = index;

        this.bindings = new ArrayList<>();
    }

    protected boolean matches(BattleActor actor, byte type, int index)
    {
        // re-resolve the actor from its key when it is missing or stale
        if (this.key != -1 && (this.actor == null || this.actor.needsRefresh()))
        {
            this.actor = PlatformApi.resetEngineState().getActor(this.key);
        }

        // Actors are compared by reference, so a different object standing for the same key does
        // not match.
        return (this.actor == actor && this.type == type && this.index == index);
    }

    protected boolean matchesKey(short key, byte type, int index)
    {
        // Compares only the stored key, type and index, without touching or resolving the actor.
        return (this.key == key && this.type == type && this.index == index);
    }

    /**
     * Key slots that have not matched yet resolve their actor from the key before updating.
     */
    public void update()
    {
        // Unlike matches, this does not check needsRefresh, so a non-null actor is used as it is.
        if (this.key != -1 && this.actor == null)
        {
            this.actor = PlatformApi.resetEngineState().getActor(this.key);
        }
        for (ValueBinding binder : this.bindings)
        {
            binder.update(this.actor, this.type, this.index);
        }
    }

    public void addBinding(ValueBinding binding)
    {
        this.bindings.add(binding);
    }

    /**
     * Removes by position, not by object; unbindOwner relies on this while walking the list
     * backwards.
     */
    public void removeBinding(int n)
    {
        this.bindings.remove(n);
    }

    public ArrayList<ValueBinding> getBindings()
    {
        return this.bindings;
    }

    public void clearBindings()
    {
        this.bindings.clear();
    }

    @Override
    public void release()
    {
        // After release the bindings list is null, so the slot must not be used again.
        clearBindings();
        this.actor = null;
        this.bindings = null;
    }
}

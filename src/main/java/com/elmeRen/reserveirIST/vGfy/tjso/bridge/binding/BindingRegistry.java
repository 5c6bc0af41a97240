/*
 * Keeps a list of BindingSlot entries, each identified by an actor or actor key plus a type and
 * index, and each holding the ValueBinding objects that display that value. fire updates the first
 * slot matching the given actor, type and index, and calls the registry's script function only
 * when no slot matches. The actor methods match through BindingSlot.matches and the ByKey variants
 * through matchesKey. A slot made one way can still be found the other way, because actor slots
 * record the actor's key and key slots resolve their actor on demand.
 */
package com.elmeRen.reserveirIST.vGfy.tjso.bridge.binding;

import com.elmeRen.reserveirIST.script.bridge.ScriptHost;
import com.elmeRen.reserveirIST.script.bridge.handler.RemoteCallBase;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.control.Control;

import java.util.ArrayList;
import java.util.List;

public class BindingRegistry extends RemoteCallBase
{

    /**
     * Searched linearly in insertion order. fire, bind and the notify methods use the earliest
     * matching slot, while the unbind methods scan from the end and remove the latest.
     */
    private List<BindingSlot> bindings = new ArrayList<>();

    public BindingRegistry(ScriptHost host, String name)
    {
        super(host, name);
    }

    /**
     * Example: with a slot for (actor, 1, 3), fire(actor, 1, 3) refreshes that slot's bindings and
     * returns, while fire(actor, 1, 4) finds no slot and calls the script with actor, 1 and 4.
     */
    public void fire(BattleActor actor, byte type, int index)
    {
        for (BindingSlot n : this.bindings)
        {
            // matches may first re-resolve a key slot's actor from the engine as a side effect of
            // the comparison.
            if (n.matches(actor, type, index))
            {
                n.update();
                return;
            }
        }

        // Reached only when no slot matched, so the script handles values that have no bindings.
        super.invokeScript(actor, type, index);
    }

    /**
     * Adds the binder to an existing matching slot, so one value can drive several controls; a new
     * slot is created only when none matches.
     */
    public void bind(BattleActor actor, byte type, int index, ValueBinding binder)
    {
        for (BindingSlot slot : this.bindings)
        {
            if (slot.matches(actor, type, index))
            {
                slot.addBinding(binder);
                return;
            }
        }

        BindingSlot n = new BindingSlot(actor, type, index);
        n.addBinding(binder);
        this.bindings.add(n);
    }

    public void unbind(BattleActor actor, byte type, int index)
    {
        // Removes at most one slot, the last matching one, and releases it, which leaves its
        // bindings list null.
        for (int i = this.bindings.size() - 1; i > -1; --i)
        {
            BindingSlot slot = this.bindings.get(i);

            if (slot.matches(actor, type, index))
            {
                this.bindings.remove(i);
                slot.release();
                break;
            }
        }
    }

    /**
     * Only changes the digit count stored in the DigitalTextBinding objects owned by control in
     * the first matching slot; the shown text changes at that slot's next update.
     */
    public void notifyValue(Control control, BattleActor actor, byte type, int index, short nDigits)
    {
        for (BindingSlot slot : this.bindings)
        {
            if (!slot.matches(actor, type, index))
            {
                continue;
            }

            for (ValueBinding binder : slot.getBindings())
            {
                if (binder.getOwner() == control && binder instanceof DigitalTextBinding)
                {
                    ((DigitalTextBinding) binder).setDigits(nDigits);
                }
            }

            // Stops after the first matching slot, even if a later slot has the same identity.
            break;
        }
    }

    /**
     * Like bind, but identifies the slot by the actor's short key; a new slot made here starts
     * without an actor and resolves it later.
     */
    public void bindByKey(short actorId, byte type, int index, ValueBinding binder)
    {
        for (BindingSlot slot : this.bindings)
        {
            if (slot.matchesKey(actorId, type, index))
            {
                slot.addBinding(binder);
                return;
            }
        }

        BindingSlot n = new BindingSlot(actorId, type, index);
        n.addBinding(binder);
        this.bindings.add(n);
    }

    public void unbindByKey(short actorId, byte type, int index)
    {
        for (int i = this.bindings.size() - 1; i > -1; --i)
        {
            BindingSlot slot = this.bindings.get(i);

            if (slot.matchesKey(actorId, type, index))
            {
                this.bindings.remove(i);
                slot.release();
                break;
            }
        }
    }

    public void notifyValueByKey(Control control, short actorId, byte type, int index, short nDigits)
    {
        for (BindingSlot slot : this.bindings)
        {
            if (!slot.matchesKey(actorId, type, index))
            {
                continue;
            }

            for (ValueBinding binder : slot.getBindings())
            {
                if (binder.getOwner() == control && binder instanceof DigitalTextBinding)
                {
                    ((DigitalTextBinding) binder).setDigits(nDigits);
                }
            }

            break;
        }
    }

    public void unbindOwner(Control control)
    {
        // Walks both lists backwards, so removing by index never skips the element that follows.
        for (int i = this.bindings.size() - 1; i > -1; --i)
        {
            BindingSlot slot = this.bindings.get(i);

            for (int j = slot.getBindings().size() - 1; j > -1; --j)
            {
                if (slot.getBindings().get(j).getOwner() == control)
                {
                    slot.removeBinding(j);
                }
            }

            // A slot left with no bindings is dropped and released, so fire on its identity falls
            // through to the script again.
            if (slot.getBindings().size() == 0)
            {
                this.bindings.remove(i);
                slot.release();
            }
        }
    }

    /**
     * Empties each slot's list and the registry's list without releasing the slots; unlike after
     * release, the registry stays usable.
     */
    public void clearAll()
    {
        for (BindingSlot slot : this.bindings)
        {
            slot.clearBindings();
        }

        this.bindings.clear();
    }

    @Override
    public void release()
    {
        super.release();

        // The null check makes a second release do nothing.
        if (this.bindings != null)
        {
            for (BindingSlot slot : this.bindings)
            {
                slot.release();
            }

            this.bindings.clear();
            this.bindings = null;
        }
    }
}

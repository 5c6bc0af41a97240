/*
 * Holds an ordered chain of widget triggers that fire one at a time. index names the only trigger
 * tryTrigger will try, and advance moves past it. Reaching the end reports the group id to the
 * manager, which persists it, and then to the optional callback. finish jumps straight to the end
 * without either report, which is how restoring saved ids uses it. read must run before the other
 * methods, since it creates the trigger array.
 */
package com.elmeRen.reserveirIST.vGfy.trigger;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.controls.Form;

import java.io.DataInputStream;

public class TriggerGroup
        implements Loadable, Lifecycle {
    private short index;
    private WidgetTrigger[] triggers;
    private IntCallback callback;
    private int groupId;
    private TriggerManager manager;

    public TriggerGroup(final TriggerManager manager, final int id) {
        this.manager = manager;
        this.groupId = id;
    }

    public WidgetTrigger tryTrigger(final Form widget, final int groupIdx) {
        // An index at or past the end means the group is done, so nothing binds.
        if (this.index >= this.triggers.length) {
            return null;
        }
        final WidgetTrigger trigger = this.triggers[this.index];
        if (trigger != null && trigger.tryBind(widget, groupIdx, this.index)) {
            return trigger;
        }
        return null;
    }

    public void advance() {
        ++this.index;
        // With three triggers, the third advance takes index from 2 to 3, which equals the length,
        // so completion fires once.
        if (this.isComplete()) {
            this.manager.markGroupDone(this);
            if (this.callback != null) {
                this.callback.accept(this.groupId);
            }
        }
    }

    public boolean isComplete() {
        return this.index == this.triggers.length;
    }

    public void finish() {
        this.index = (short) this.triggers.length;
    }

    public boolean matchesId(final int id) {
        return this.groupId == id;
    }

    public int getGroupId() {
        return this.groupId;
    }

    @Override
    public void release() {
        for (final WidgetTrigger trigger : this.triggers) {
            if (trigger != null) {
                trigger.release();
            }
        }
        this.triggers = null;
        this.manager = null;
        if (this.callback != null) {
            this.callback.release();
            this.callback = null;
        }
    }

    @Override
    public void read(final DataInputStream stream) throws Exception {
        final String callbackScript = stream.readUTF();
        // An empty name means the group has no callback.
        if (!callbackScript.equals("")) {
            this.callback = this.manager.getCallback(callbackScript);
        }
        final int count = stream.readInt();
        this.triggers = new WidgetTrigger[count];
        for (int i = 0; i < count; ++i) {
            this.triggers[i] = new WidgetTrigger(this.manager, this);
            this.triggers[i].read(stream);
        }
    }
}

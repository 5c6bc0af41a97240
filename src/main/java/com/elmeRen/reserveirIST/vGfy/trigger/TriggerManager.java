/*
 * Loads all trigger groups from an asset manifest in linkTo, then drives them. execute looks for
 * the first incomplete group whose current trigger binds to one of the open forms, and makes that
 * trigger active. render draws the active trigger over its form until it is released, then chains
 * to the group's next trigger on the same form. The form manager and script host arrive through
 * update and must be in place before linkTo. Script actions and callbacks are created once per
 * name and shared through two caches, and completed group ids go to a FiredIdList that persists
 * them.
 */
package com.elmeRen.reserveirIST.vGfy.trigger;

import com.elmeRen.U7pN.observer.Observable;
import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reserveirIST.animation.AnimationBase;
import com.elmeRen.reserveirIST.animation2.AnimationPlayer;
import com.elmeRen.reserveirIST.controls.Form;
import com.elmeRen.reserveirIST.controls.FormManager;
import com.elmeRen.reserveirIST.script.bridge.ScriptHost;
import com.elmeRen.reserveirIST.script.bridge.handler.IntCallBridge;
import com.elmeRen.reserveirIST.script.bridge.handler.ScriptPredicate;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.canvas.Renderer;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class TriggerManager extends AnimationBase {
    private FiredIdList firedList;
    private TriggerGroup[] groups;
    private int activeGroupIndex;
    /**
     * Created only in linkTo when at least one group is read. getControl uses it without a check,
     * which holds because WidgetTrigger.read calls getControl during that load.
     */
    private HashMap<String, ScriptAction> controlCache;
    private HashMap<String, IntCallback> callbackCache;
    private FormManager skin;
    private WidgetTrigger activeTrigger;
    private AnimationPlayer animator;
    private ScriptHost resourceLoader;

    public TriggerManager() {
        this.activeGroupIndex = -1;
    }

    public ScriptAction getControl(final String name) {
        ScriptAction control = this.controlCache.get(name);
        if (control == null) {
            control = new ScriptPredicate(this.resourceLoader, name);
            this.controlCache.put(name, control);
        }
        return control;
    }

    public IntCallback getCallback(final String name) {
        // Created on first use; if the manifest names no callbacks, it stays null.
        if (this.callbackCache == null) {
            this.callbackCache = new HashMap<String, IntCallback>();
        }
        IntCallback callback = this.callbackCache.get(name);
        if (callback == null) {
            callback = new IntCallBridge(this.resourceLoader, name);
            this.callbackCache.put(name, callback);
        }
        return callback;
    }

    public void execute() {
        if (this.groups != null) {
            final List<Form> forms = this.skin.getForms();
            // Groups are scanned in manifest order and only the first binding wins. For example,
            // with group 0 complete and group 1's current trigger binding on the second form, that
            // trigger and index 1 become active, and later groups wait for a later call.
            for (int i = 0; i < this.groups.length; ++i) {
                final TriggerGroup group = this.groups[i];
                if (!group.isComplete()) {
                    for (final Form form : forms) {
                        final WidgetTrigger active = group.tryTrigger(form, i);
                        if (active != null) {
                            this.activeTrigger = active;
                            this.activeGroupIndex = i;
                            this.animator.reset();
                            return;
                        }
                    }
                }
            }
        }
    }

    public void render(final Renderer g, final Form form) {
        // Only the form the active trigger is bound to is drawn over.
        if (this.activeTrigger == null || form != this.activeTrigger.getForm()) {
            return;
        }
        // isActive becomes true once the trigger has unbound, which already advanced the group, so
        // this asks the group's next trigger to bind on the same form. A null result clears the
        // active trigger and leaves the next match to execute.
        if (this.activeTrigger.isActive()) {
            this.activeTrigger = this.activeTrigger.getGroup().tryTrigger(form, this.activeGroupIndex);
            this.animator.reset();
        }
        else {
            this.activeTrigger.draw(g, this.animator);
        }
    }

    public FormManager getSkin() {
        return this.skin;
    }

    public void markGroupDone(final TriggerGroup group) {
        // Appends the id and saves the record immediately.
        this.firedList.readRecordBytes(group.getGroupId());
    }

    @Override
    public void linkTo(final GameEngine manager) {
        try {
            final StringBuilder stringBuilder = AssetLoader.appendPartL(new StringBuilder());
            final String name = stringBuilder.toString();
            final InputStream manifest = AssetLoader.openStream(name);
            final DataInputStream stream = new DataInputStream(manifest);
            // Manifest layout: an int group count, then for each group its int id followed by what
            // TriggerGroup.read consumes.
            final int count = stream.readInt();
            if (count > 0) {
                this.groups = new TriggerGroup[count];
                this.controlCache = new HashMap<String, ScriptAction>();
                // skin must already be set through update before linkTo, or this throws and is only
                // printed.
                this.animator = new AnimationPlayer(this.skin.getModules());
                for (int i = 0; i < count; ++i) {
                    final int groupId = stream.readInt();
                    this.groups[i] = new TriggerGroup(this, groupId);
                    this.groups[i].read(stream);
                }
                // Built after every group is read, so its restore pass can finish each group whose
                // id was saved before.
                this.firedList = new FiredIdList(this.groups);
            }
            stream.close();
            manifest.close();
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
        // Observers are notified even when loading failed or the manifest had no groups.
        super.notifyObservers(this);
    }

    @Override
    public void update(final Observable observable, final Object args) {
        // Receives the form manager and script host through the observer; linkTo depends on both.
        if (args instanceof FormManager) {
            this.skin = (FormManager) args;
        }
        else if (args instanceof ScriptHost) {
            this.resourceLoader = (ScriptHost) args;
        }
    }

    @Override
    public void release() {
        this.skin = null;
        this.resourceLoader = null;
        this.activeTrigger = null;
        this.activeGroupIndex = -1;
        // The fired list is released before the groups it refers to.
        if (this.firedList != null) {
            this.firedList.release();
            this.firedList = null;
        }
        if (this.groups != null) {
            final TriggerGroup[] groups = this.groups;
            for (TriggerGroup group : groups) {
                if (group != null) {
                    group.release();
                }
            }
            this.groups = null;
        }
        if (this.controlCache != null) {
            this.controlCache.clear();
            this.controlCache = null;
        }
        if (this.callbackCache != null) {
            this.callbackCache.clear();
            this.callbackCache = null;
        }
        if (this.animator != null) {
            this.animator.release();
            this.animator = null;
        }
    }
}

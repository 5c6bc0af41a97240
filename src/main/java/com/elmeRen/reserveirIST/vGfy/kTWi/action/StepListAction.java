/*
 * Loads a counted list of Step tasks. When performed, it switches the engine to scene 6, hands the
 * steps to the TurnAction held as module 6 through startBatch, and returns 1. Each Step is a Task
 * that reads its own settings from the stream. init resets its delay countdown and repeat counter,
 * and each apply call then advances first the delay, then the repeats. Steps in mode 0 or 2 count
 * repeats on ready ticks and set a final animation state, while mode 1 counts them on finished
 * animations.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.script.Task;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.actions.TurnAction;

import java.io.DataInputStream;

public class StepListAction extends Action {

    public StepListAction() {
    }

    /**
     * A leading short gives the count. A count of 0 gives an empty array, and a negative count
     * makes the allocation throw NegativeArraySizeException.
     */
    @Override
    public void read(DataInputStream datainputstream) throws Exception {
        short count = datainputstream.readShort();
        steps = new Step[count];
        for (int i = 0; i < count; i++) {
            steps[i] = new Step();
            steps[i].read(datainputstream);
        }

    }

    @Override
    public byte perform(ScriptState scriptstate) {
        // Unlike the other scene actions here, the switch to scene 6 happens before startBatch is
        // called.
        TurnAction turnstate = (TurnAction) PlatformApi.resetEngineState().getSceneModule(6);
        PlatformApi.resetEngineState().switchScene(6);
        turnstate.startBatch(steps);
        return 1;
    }

    /**
     * Releases every step and then drops the array. Calling this before read fails, because steps
     * is still null.
     */
    @Override
    public void release() {
        super.release();
        for (int i = 0; i < steps.length; i++) {
            steps[i].release();
            steps[i] = null;
        }

        steps = null;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private Step[] steps;

    /**
     * This is a non-static inner class, so each Step holds a reference to its enclosing
     * StepListAction.
     */
    public class Step extends Task implements Loadable {

        /**
         * The counters are copied from the values read, so init can restart a step. Mode 0
         * captures actor.properties[9] as the final animation state, and mode 2 keeps the value
         * read from the stream. With delay 0 the start state and start flag are set right here,
         * because apply only sets them when the countdown moves from 1 to 0.
         */
        @Override
        public void init(BattleActor actor, Task.Initializer taskinitializer) {
            super.init(actor, taskinitializer);
            countdown = delay;
            remaining = repeats;
            if (mode == 0) {
                value = actor.properties[9];
            }
            if (countdown == 0) {
                actor.setAnimationState(position);
                actor.setAnimFlag(startSlot, true);
            }
        }

        @Override
        public void apply(BattleActor actor) {
            // Delay phase. For example, delay 3 uses up three apply calls here and the third sets
            // the start state and flag, so repeats begin on the fourth call.
            if (countdown > 0) {
                countdown--;
                if (countdown == 0) {
                    actor.setAnimationState(position);
                    actor.setAnimFlag(startSlot, true);
                }
                return;
            }
            // Once remaining reaches 0 the step is finished and later calls do nothing. A step
            // read with repeats 0 reaches this point right after its delay.
            if (remaining == 0) {
                return;
            }
            switch (mode) {
                case 2: // '\002'
                case 0: // '\0'
                    // A repeat counts only on a call where isTickReady is true. On the last repeat
                    // (remaining 1) the actor is set to value, the end flag is raised, and the
                    // initializer, if present, is notified before remaining drops to 0.
                    if (actor.isTickReady()) {
                        if (remaining == 1) {
                            actor.setAnimationState(value);
                            actor.setAnimFlag(endSlot, true);
                            if (initializer != null) {
                                initializer.initialize(actor, this);
                            }
                        }
                        remaining--;
                    }
                    return;

                case 1: // '\001'
                    // Mode 1 waits for the current animation to finish instead. On its last repeat
                    // it only notifies the initializer and sets no end state.
                    if (actor.isAnimationFinished()) {
                        if (remaining == 1 && initializer != null) {
                            initializer.initialize(actor, this);
                        }
                        remaining--;
                    }
                    return;
            }
        }

        /**
         * Reads short, byte, byte, short, byte, byte, short, which is ten bytes, plus a trailing
         * short only when mode is 2. mode has to be read before that check, so this field order
         * must be kept.
         */
        @Override
        public void read(DataInputStream datainputstream) throws Exception {
            priority = datainputstream.readShort();
            startSlot = datainputstream.readByte();
            endSlot = datainputstream.readByte();
            position = datainputstream.readShort();
            mode = datainputstream.readByte();
            repeats = datainputstream.readByte();
            delay = datainputstream.readShort();
            if (mode == 2) {
                value = datainputstream.readShort();
            }
        }

        private byte startSlot;
        private byte endSlot;
        private short position;
        private byte mode;
        private byte repeats;
        private short delay;
        private short value;
        private byte remaining;
        private short countdown;
    }
}

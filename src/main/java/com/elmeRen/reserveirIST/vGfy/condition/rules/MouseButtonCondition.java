/*
 * Passes only when the engine has a current mouse event, its type equals button, and whether the
 * checked actor matchesMouse that event equals expected.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.control.MouseState;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCheck;
import java.io.DataInputStream;

public class MouseButtonCondition extends ScriptCheck {

    private byte button;
    private boolean expected;

    @Override
    protected boolean check(BattleActor who) {
        MouseState mouse = PlatformApi.resetEngineState().getMouseEvent();
        // With no event or a different button, the result is false even when expected is false.
        return mouse != null && mouse.getMouseType() == button && expected == who.matchesMouse(mouse);
    }

    @Override
    public void read(DataInputStream in) throws Exception {
        this.targetId = in.readShort();
        this.button = in.readByte();
        this.expected = in.readBoolean();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}

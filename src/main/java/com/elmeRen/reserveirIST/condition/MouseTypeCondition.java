/*
 * Reads an actor index and an expected flag. On check, it compares expectFlag with the actor's
 * matchesMouse result for the current mouse event. The actor is looked up only when a mouse event
 * exists and its getMouseType() is 0.
 */
package com.elmeRen.reserveirIST.condition;

import com.elmeRen.control.MouseState;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.script.Condition;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

import java.io.DataInputStream;

/**
 * 鼠标类型条件
 * 
 * 检查对象是否与当前鼠标状态匹配。
 * 
 * 用法:
 * <pre>
 * MouseTypeCondition c = new MouseTypeCondition();
 * c.read(inputStream);
 * boolean result = c.check(state);
 * </pre>
 */
public class MouseTypeCondition extends Condition {
    private short objectIndex;
    private boolean expectFlag;
    
    @Override
    public void read(DataInputStream dataInput) throws Exception {
        objectIndex = dataInput.readShort();
        expectFlag = dataInput.readBoolean();
    }
    
    @Override
    public boolean check(ScriptState state) {
        MouseState mouse = PlatformApi.resetEngineState().getMouseEvent();
        if (mouse != null && mouse.getMouseType() == 0) {
            WorldMap map = ((BattleActor)state).getWorldMap();
            BattleActor obj = findActor(map, objectIndex);
            return expectFlag == obj.matchesMouse(mouse);
        }
        // Without a qualifying event the result is false even when expectFlag is false, so a
        // non-match cannot be reported in that case.
        return false;
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}

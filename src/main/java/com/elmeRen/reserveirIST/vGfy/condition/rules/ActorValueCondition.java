/*
 * Checks an actor condition by comparing the actor's sprite pivot offset against a target value,
 * using operator code op. The target is either an entry of the actor's customData array or a fixed
 * constant read from the script stream.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.reserveirIST.animation2.SpriteDef;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCheck;
import com.elmeRen.signal.MathUtils;
import java.io.DataInputStream;

public class ActorValueCondition extends ScriptCheck {
    /**是否从自定义数组中取值*/
    private boolean useIndex;
    private short index;
    private byte op;
    /**若为提供数组，则由该参数提供数据*/
    private short constant;

    public ActorValueCondition() {
    }

    @Override
    protected boolean check(BattleActor who) {
        //value可以从customData中取，也可以直接给一个常量
        int targetValue = useIndex ? who.customData[index] : constant;
        // When no sprite is found, the condition fails rather than comparing against a default.
        SpriteDef actorSprite = who.findSprite(true);
        if(actorSprite != null) {
            return MathUtils.compareWithOp(actorSprite.getPivotOffset(), op, targetValue);
        }
        return false;
    }

    @Override
    public void read(DataInputStream in) throws Exception {
        // Fields are read in a fixed order, and both constant and index are always consumed
        // whatever useIndex is, so every record has the same layout.
        this.targetId = in.readShort();
        this.op = in.readByte();
        this.constant = in.readShort();
        this.useIndex = in.readBoolean();
        this.index = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}

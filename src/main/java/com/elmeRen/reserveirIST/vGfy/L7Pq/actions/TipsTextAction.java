/*
 * Shows a tip text on one actor or on every actor of a type. prepare looks up the actor named by
 * groupId into defaultValue. evaluate resolves that actor against the evaluating one, or falls
 * back to the evaluating actor when it is null, and fetches the text for textId. When the resolved
 * actor's type code is not -1, the tip goes to each actor in the evaluating actor's list for that
 * type; otherwise it goes only to the resolved actor.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import java.io.DataInputStream;
import java.util.List;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCondition;

public class TipsTextAction extends ScriptCondition {
    private short groupId;
    private int textId;
    private byte align;
    private byte anchor;
    private int textColor;
    private int textStyle;
    private short offsetX;
    private short offsetY;
    private short width;
    private short height;

    @Override
    public void read(DataInputStream dis) throws Exception {
        groupId = dis.readShort();
        textId = dis.readInt();
        align = dis.readByte();
        anchor = dis.readByte();
        textColor = dis.readInt();
        textStyle = dis.readInt();
        offsetX = dis.readShort();
        offsetY = dis.readShort();
        width = dis.readShort();
        height = dis.readShort();
    }

    @Override
    public void prepare(BattleActor actor) {
        super.prepare(actor);
        defaultValue = findById(actor, groupId);
    }

    @Override
    public int evaluate(BattleActor actor) {
        onStart(actor);
        BattleActor object = (defaultValue == null) ? actor : actor.resolve(defaultValue);
        // The text is looked up on every evaluate rather than stored in prepare.
        String text = PlatformApi.resetEngineState().getText(textId);
        byte type = BattleActor.getTypeCode(object);
        if (type != -1) {
            List<BattleActor> list = actor.getList(type);
            // A missing list counts as empty, so no tip is added and nothing fails.
            int listSize = list == null ? 0 : list.size();
            for (int i = 0; i < listSize; i++) {
                addTips(list.get(i), text);
            }
        } else {
            addTips(object, text);
        }
        // Returns 0 whether the tip went to one actor, to many, or to none.
        return 0;
    }

    private void addTips(BattleActor object, String text) {
        // Every layout value is passed exactly as read; none is computed here.
        object.addTipsText(text, textColor, textStyle, align, anchor, offsetX, offsetY, width, height);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}

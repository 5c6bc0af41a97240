/*
 * Computes a value from two operands and writes it into a variable. Each operand is fetched by
 * getValue3 from an (id, kind, arg) triple in the world map. MathUtils.applyOperation combines the
 * two using combineMode, and ScriptUtils.applyVariableOp stores the result using kind, amount and
 * strength. Kinds 3 and 4 pass no actor, while any other kind looks up objectId first.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.script2.ScriptUtils;

import java.io.DataInputStream;

public class ComplexCalcAction extends Action {

    public ComplexCalcAction() {
    }

    /**
     * The target part is short, byte, short, byte. Then come the base triple (short, byte, short),
     * the combine byte and the second triple, which is seventeen bytes in all.
     */
    @Override
    public void read(DataInputStream datainputstream) throws Exception {
        objectId = datainputstream.readShort();
        kind = datainputstream.readByte();
        amount = datainputstream.readShort();
        strength = datainputstream.readByte();
        baseId = datainputstream.readShort();
        baseKind = datainputstream.readByte();
        baseArg = datainputstream.readShort();
        combineMode = datainputstream.readByte();
        secondId = datainputstream.readShort();
        secondKind = datainputstream.readByte();
        secondArg = datainputstream.readShort();
    }

    @Override
    public byte perform(ScriptState scriptstate) {
        WorldMap worldMap = ((BattleActor) scriptstate).getWorldMap();
        int i = getValue3(worldMap, baseId, baseKind, baseArg);
        int j = getValue3(worldMap, secondId, secondKind, secondArg);
        int k = com.elmeRen.signal.MathUtils.applyOperation(i, combineMode, j);
        // For kind 3 or 4 the objectId is never resolved, so no actor lookup takes place and null
        // is passed instead.
        if (kind == 3 || kind == 4) {
            ScriptUtils.applyVariableOp(null, kind, amount, k, strength);
        } else {
            BattleActor actor = findActor(worldMap, objectId);
            ScriptUtils.applyVariableOp(actor, kind, amount, k, strength);
        }
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private short objectId;
    private byte kind;
    private short amount;
    private byte strength;
    private short baseId;
    private byte baseKind;
    private short baseArg;
    private byte combineMode;
    private short secondId;
    private byte secondKind;
    private short secondArg;
}

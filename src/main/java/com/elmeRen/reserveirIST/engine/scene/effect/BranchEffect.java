/*
 * Decodes a mode-tagged record and, when applied, computes a value and hands it to
 * ScriptUtils.applyVariableOp. read must run before apply, because the mode byte decides both
 * which fields follow in the stream and how apply picks subjects. executeOn derives the value for
 * each subject and chooses which actor, if any, the operation receives.
 */
package com.elmeRen.reserveirIST.engine.scene.effect;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.scene.actor.ParamReader;
import com.elmeRen.reserveirIST.script2.ScriptUtils;

import java.io.DataInputStream;
import java.util.List;

public class BranchEffect extends Effect {
    private byte param;
    private int value;
    private byte effectType;
    private short targetId;
    private byte mode;
    private short intArg;
    private byte flag;
    private short extra;

    @Override
    public void read(DataInputStream in) throws Exception {
        this.effectType = in.readByte();
        this.intArg = in.readShort();
        this.flag = in.readByte();
        this.mode = in.readByte();
        // Mode 0 carries targetId, param and extra, modes 1 and 2 carry only param and extra, and
        // mode 3 carries a single int literal; any other mode reads nothing more.
        switch(this.mode) {
            case 0: {
                this.targetId = in.readShort();
                this.param = in.readByte();
                this.extra = in.readShort();
                break;
            }
            case 1:
            case 2: {
                this.param = in.readByte();
                this.extra = in.readShort();
                break;
            }
            case 3: {
                this.value = in.readInt();
            }
        }
    }

    @Override
    public void apply(BattleActor self, ParamReader p, BattleActor target) {
        switch(this.mode) {
            case 0: {
                // If no match is found, self is used. When the subject's type code is 0 or 1, the
                // effect runs once per entry of self's list of that code instead of on the
                // subject, and an absent list means it runs zero times.
                BattleActor res = findTarget(self, this.targetId, this.param);
                BattleActor subject = res == null ? self : self.resolve(res);
                byte type = BattleActor.getTypeCode(subject);
                if(type != -1) {
                    List<BattleActor> objects = self.getList(type);
                    int len = objects == null ? 0 : objects.size();
                    for(int i = 0; i < len; ++i) {
                        this.executeOn(objects.get(i), target);
                    }
                } else {
                    this.executeOn(subject, target);
                }
                break;
            }
            case 1: {
                this.executeOn(self, target);
                break;
            }
            case 2: {
                // Mode 2 uses the target as both subject and receiver.
                this.executeOn(target, target);
                break;
            }
            case 3: {
                // Mode 3 passes no subject; executeOn never reads it, because the value comes from
                // the stored literal.
                this.executeOn(null, target);
                break;
            }
        }
    }

    private void executeOn(BattleActor subject, BattleActor other) {
        int value = this.mode == 3 ? this.value : getValue2(subject, this.param, this.extra);
        // Effect types 3, 4, 6 and 7 receive null instead of the target actor; every other type
        // receives the target.
        switch(this.effectType) {
            case 3:
            case 4:
            case 6:
            case 7: {
                ScriptUtils.applyVariableOp(null, this.effectType, this.intArg, value, this.flag);
                break;
            }
            default: {
                ScriptUtils.applyVariableOp(other, this.effectType, this.intArg, value, this.flag);
            }
        }
    }
}

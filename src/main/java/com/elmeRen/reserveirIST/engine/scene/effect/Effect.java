/*
 * Base type for effects that are loaded from a binary stream and later applied from self onto a
 * target. readArray reads a count, then that many records, each a type byte followed by the
 * payload its subclass reads. Each subclass's read must consume exactly its own payload, or the
 * next record's type byte is misread.
 */
package com.elmeRen.reserveirIST.engine.scene.effect;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.scene.actor.ParamReader;
import com.elmeRen.reserveirIST.vGfy.script.ScriptBase;

import java.io.DataInputStream;

public abstract class Effect extends ScriptBase implements Loadable {
    public static Effect[] readArray(DataInputStream in) throws Exception {
        int len = in.readInt();
        // A count of zero or less yields null rather than an empty array, so callers must check
        // for null.
        if(len > 0) {
            Effect[] array = new Effect[len];
            for(int i = 0; i < len; ++i) {
                // The leading type byte selects the effect subclass.
                byte type = in.readByte();
                // An unlisted type byte leaves the slot null and the read call below throws
                // NullPointerException, aborting the whole array read.
                switch(type) {
                    case 0:
                        array[i] = new BranchEffect();
                        break;
                    case 1:
                        array[i] = new StatChangeEffect();
                        break;
                    case 2:
                        array[i] = new BuffRemoveEffect();
                        break;
                    case 3:
                        array[i] = new DamageEffect();
                        break;
                    case 4:
                        array[i] = new ShiftEffect();
                        break;
                }
                array[i].read(in);
            }
            return array;
        }
        return null;
    }

    public abstract void apply(BattleActor self, ParamReader p, BattleActor target);
}

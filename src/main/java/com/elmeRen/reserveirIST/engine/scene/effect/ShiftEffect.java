/*
 * Pushes the target by an x and y amount at a given speed, all read as ints in that order; self
 * and the parameter reader are unused.
 */
package com.elmeRen.reserveirIST.engine.scene.effect;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.scene.actor.ParamReader;

import java.io.DataInputStream;

public class ShiftEffect extends Effect {
    private int shiftX;
    private int shiftY;
    private int shiftSpeed;

    @Override
    public void read(DataInputStream in) throws Exception {
        this.shiftX = in.readInt();
        this.shiftY = in.readInt();
        this.shiftSpeed = in.readInt();
    }

    @Override
    public void apply(BattleActor self, ParamReader p, BattleActor target) {
        target.applyShift(this.shiftX, this.shiftY, this.shiftSpeed);
    }
}

/*
 * Condition that reads a single byte from the stream and hands it to the engine as its frame rate
 * whenever it is evaluated.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCondition;
import java.io.DataInputStream;

/**
 * 设置引擎的帧率
 */
public class SetFpsCommand extends ScriptCondition implements Loadable {
    private byte fps;

    @Override
    public void read(DataInputStream dis) throws Exception {
        // fps is a signed byte, so stream values 128–255 arrive as negative numbers.
        fps = dis.readByte();
    }

    @Override
    public void prepare(BattleActor currentActor) {
        super.prepare(currentActor);
    }

    @Override
    public int evaluate(BattleActor currentActor) {
		// The rate is set on the engine instance that resetEngineState returns; evaluate always
		// returns 0.
		GameEngine.resetEngineState().setFps(fps);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}

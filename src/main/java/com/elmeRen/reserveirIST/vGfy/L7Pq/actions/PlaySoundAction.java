/*
 * Plays a sound clip from the game data when a script runs, restarting it if it is already
 * playing.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import java.io.DataInputStream;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reservoirIST.canvas.Playable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCondition;

public class PlaySoundAction extends ScriptCondition implements Loadable {
	private Playable sound;
	private short soundId;
	private byte loops;
	@Override
	public void read(DataInputStream in) throws Exception{
		soundId = in.readShort();
		loops = in.readByte();
	}

	@Override
	public void prepare(BattleActor actor){
		super.prepare(actor);
		// The player is acquired and its loop count set here, so prepare must run before evaluate.
		sound = gameData.acquirePlayer(soundId, 0);
		sound.setLoopCount(loops);
	}

	@Override
	public int evaluate(BattleActor actor) {
		try {
			if(sound.isPlaying()) {
				sound.stop();
			}
			sound.start();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}

/*
 * Script action that swaps the target actor's player for one looked up by index in a resource
 * bank. The bank is taken from the engine when the command is constructed.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.U7pN.player.Player;
import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reserveirIST.animation.playback.ResourceBank;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;
import java.io.DataInputStream;

public class LoadSubCommand extends TargetedNode implements Loadable {
	private ResourceBank sprites;
	private short index;

	public LoadSubCommand() {
		// The bank is fetched once per instance, at construction, so an engine add-in must already
		// exist when commands are created.
		this.sprites = (ResourceBank) GameEngine.resetEngineState()
				.getAddin(12);
	}

	@Override
	public void read(DataInputStream dis) throws Exception {
		targetId = dis.readShort();
		index = dis.readShort();
	}

	@Override
	protected void applyTo(BattleActor currentActor, BattleActor target) {
		Player sprite = sprites.find(index);
		// If find returns null for this index, the target keeps its current player.
		if (sprite != null) {
			target.setPlayer(sprite);
		}
	}

	@Override
	public String toString() {
		return super.toString();
	}

}

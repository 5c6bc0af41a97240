/*
 * Passes a script event's kind and amount to the engine's UI binding, tied to a resolved actor for
 * some kinds and to no actor for others.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import java.io.DataInputStream;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCondition;

public class EventAction extends ScriptCondition {
	private short targetId;
	private byte kind;
	private short amount;

	@Override
	public void read(DataInputStream in) throws Exception {
		targetId = in.readShort();
		kind = in.readByte();
		amount = in.readShort();
	}

	@Override
	public void prepare(BattleActor actor) {
		super.prepare(actor);
		// The target is looked up once here; when this stays null, evaluate uses the acting actor
		// itself.
		this.defaultValue = findById(actor, this.targetId);
	}

	@Override
	public int evaluate(BattleActor actor) {
		// Kinds other than 0-4 and 8 do nothing, and every kind returns 0.
		switch (this.kind) {
		case 0:
		case 1:
		case 2:
		case 8:
			onStart(actor);
			BattleActor eventActor = this.defaultValue != null ? actor.resolve(this.defaultValue) : actor;
			PlatformApi.resetEngineState().bindUpdateUI(eventActor, this.kind, amount);
			break;
		case 3:
		case 4:
			// 这两类事件不关联角色
			PlatformApi.resetEngineState().bindUpdateUI(null, this.kind, amount);
			break;
		default:
			break;
		}
		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}

/*
 * Script action that enlarges the battle viewport's view rectangle: read takes four shorts from
 * the stream. perform moves the rectangle's origin back by dx and dy and grows its size, so the
 * left and top edges move out by dx and dy and the right and bottom edges by dw and dh.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.geom.Rect2;
import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

import java.io.DataInputStream;

public class ShiftEffect extends Action {

	private short dw;
	private short dx;
	private short dy;
	private short dh;

	@Override
	public void read(DataInputStream stream) throws Exception {
		// The stream order is dx, dy, dw, dh, which differs from the order the fields are declared
		// in.
		dx = stream.readShort();
		dy = stream.readShort();
		dw = stream.readShort();
		dh = stream.readShort();
	}

	@Override
	public byte perform(ScriptState state) {
		Rect2 rect = ((BattleActor)state).getWorldMap().getViewport().getViewRect();
		rect.posX -= dx;
		rect.posY -= dy;
		// Adding dx here offsets the earlier shift of posX, so the right edge moves by dw alone;
		// for example, posX 10, width 100, dx 5, dw 3 gives posX 5, width 108, right edge 113.
		rect.width += dx + dw;
		rect.height += dy + dh;
		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}

}

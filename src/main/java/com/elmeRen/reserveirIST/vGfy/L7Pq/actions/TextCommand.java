/*
 * Condition that shows a text message through MessageManager. The text is looked up by id from the
 * engine, and position, size, colour, limits, style and duration all come from the stream. An
 * optional linked actor is resolved in prepare, and its attributes are passed along with the
 * message. release drops that actor reference, so the next prepare resolves it again.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reserveirIST.ui.controls.message.MessageManager;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCondition;
import java.io.DataInputStream;

public class TextCommand extends ScriptCondition implements Loadable {
	private int textId;
	private byte horizontalAlign;
	private byte verticalAlign;
	private int x;
	private int y;
	private int width;
	private int height;
	private short color;
	private short maxWidth;
	private short maxHeight;
	private byte style;
	private BattleActor window;
	private short linkedId;
	private int duration;

	@Override
	public void read(DataInputStream dis) throws Exception {
		textId = dis.readInt();
		horizontalAlign = dis.readByte();
		verticalAlign = dis.readByte();
		x = dis.readInt();
		y = dis.readInt();
		width = dis.readInt();
		height = dis.readInt();
		color = dis.readShort();
		maxWidth = dis.readShort();
		maxHeight = dis.readShort();
		style = dis.readByte();
		linkedId = dis.readShort();
		// duration is read as a two-byte short and widened into the int field, and it is the last
		// value in the record.
		duration = dis.readShort();
	}

	@Override
	public void prepare(BattleActor currentActor) {
		super.prepare(currentActor);
		// A linkedId of -1 means no linked actor; any other value is looked up once per prepare.
		if (linkedId != -1) {
			window = this.findById(currentActor,
					linkedId);
		}
	}

	@Override
	public int evaluate(BattleActor currentActor) {
		// onStart runs before the window is resolved and before any text is shown.
		this.onStart(currentActor);
		if (linkedId != -1) {
			if (window == null) {
				// If an id was given but prepare found no actor, the current actor is used as the
				// window.
				window = (window == null ? currentActor
						: currentActor.resolve(window));
			}
		}
		String text = GameEngine.resetEngineState().getText(textId);
		// If either limit is negative, the shorter show overload is called without limits or
		// style. Otherwise the limits, style and a fixed -1 are passed as well.
		if (maxWidth < 0 || maxHeight < 0) {
			MessageManager.getInstance().show(text,
					horizontalAlign, verticalAlign, x, y, width,
					height, color, window == null ? null : window.getAttributes(), duration);
		} else {
			MessageManager.getInstance().show(text,
					horizontalAlign, verticalAlign, x, y, width,
					height, color, -1, maxWidth, maxHeight,
					style, window == null ? null : window.getAttributes(), duration);
		}

		return 0;
	}

	@Override
	public void release() {
		super.release();
		// Clearing the reference means a released command holds no actor, and the next prepare
		// looks it up again.
		this.window = null;
	}

	@Override
	public String toString() {
		return super.toString();
	}

}

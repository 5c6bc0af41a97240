/*
 * Moves a target actor with the mouse each time the node is applied, reading the current mouse
 * event from the engine. Mode 1 drags the actor by the pointer's change in screen position. Mode 0
 * walks the actor toward a pressed world point in fixed steps and then makes it follow the
 * pointer. State is kept in the node's own fields between calls, and lastX/lastY mean the previous
 * pointer position in mode 1 but the per-step velocity in mode 0.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.control.MouseState;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.tilemap.TileMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;
import com.elmeRen.signal.MathUtils;
import java.io.DataInputStream;

public class DragHandler extends TargetedNode implements Loadable
{
	/**
	 * Steps left in the current walk toward the press point; zero means no walk is in progress.
	 */
	private int remainingSteps;
	private int lastX;
	private int lastY;
	private byte mode;
	private boolean dragging;
    
    @Override
    public void read(DataInputStream dis) throws Exception {
        this.targetId = dis.readShort();
        this.mode = dis.readByte();
    }

    @Override
    protected void applyTo(BattleActor caller, BattleActor target) {
    	final MouseState mouse = PlatformApi.resetEngineState().getMouseEvent();
		if (mouse != null) {
			switch (mode) {
				default: break;
				case 1: {
					handleDrag(target, mouse);
					break;
				}
				case 0: {
					handleMove(target, mouse);
					break;
				}
			}
		}
    }
    
    private void handleDrag(BattleActor target, MouseState mouse) {
    	final int type = mouse.getMouseType();
		switch (type) {
			default: break;
			case 0: {
				dragging = true;
				lastX = mouse.getX();
				lastY = mouse.getY();
				break;
			}
			case 1: {
				dragging = false;
				break;
			}
			case 2: {
				if (dragging) {
					final int dx = mouse.getX() - lastX;
					final int dy = mouse.getY() - lastY;
					// Adding the pointer delta keeps the gap between pointer and actor constant; a
					// pointer moving from 100 to 112 shifts slot 7 by 12.
					target.baseInfo[7] += dx;
					target.baseInfo[8] += dy;
					lastX = mouse.getX();
					lastY = mouse.getY();
				}
				break;
			}
		}
    }
    
    private void handleMove(BattleActor target, MouseState mouse) {
    	final int wyX = TileMap.getScrollX() + mouse.getX();
		final int wyY = TileMap.getScrollY() + mouse.getY();
		int type = mouse.getMouseType();
		switch (type) {
			default: {
				break;
			}
			case 0: {
				dragging = true;
				// On a press, a walk still underway advances one step; only when no steps remain
				// is a new walk aimed at the pressed world point.
				if (!consumeStep(target)) {
					aimAt(target, wyX, wyY);
				}
				break;
			}
			case 1: {
				dragging = false;
				remainingSteps = 0;
				break;
			}
			case 2: {
				// While dragging, any steps left from the walk are spent first, one per event,
				// before the actor snaps to the pointer's world position.
				if (dragging && !consumeStep(target)) {
					target.baseInfo[7] = (short) wyX;
					target.baseInfo[8] = (short) wyY;
				}
				break;
			}
		}
    }
    
    private void aimAt(BattleActor me, int wyX, int wyY) {
    	short x = me.baseInfo[7];
		short y = me.baseInfo[8];
		int dx = wyX - x;
		int dy = wyY - y;
		int dirIndex = MathUtils.angleIndex(dx, dy);
		int dist = MathUtils.approxHypot(dx, dy);
		// baseInfo[15] serves as the step length: lastX/lastY become the per-step velocity along
		// the direction index, and the step count is the distance divided by it, so a distance of
		// 100 with length 8 gives 12 steps.
		x = me.baseInfo[15];
		lastX = MathUtils.sinScaled(x, dirIndex);
		lastY = MathUtils.cosScaled(x, dirIndex);
		// A zero step length would divide by zero, so no walk starts in that case.
		if (x != 0) {
			remainingSteps = dist / x;
		}
		else {
			remainingSteps = 0;
		}
    }
    
    private boolean consumeStep(BattleActor me) {
		if (remainingSteps == 0) {
			return false;
		}
		--remainingSteps;
		me.baseInfo[7] += lastX;
		me.baseInfo[8] += lastY;
		return true;
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}

/*
 * Script action that carries a batch of per-actor movement tasks and passes them to the
 * EndTurnAction held as scene module 2. read builds one UnitMover per entry from a leading count,
 * and perform switches to scene 2, then calls startBatch with the array. Each UnitMover is a Task:
 * init saves the actor's animation state and baseInfo[15] and sets up an optional wait and the
 * target point. Each apply call first counts down the wait, then steers the actor toward the
 * target. The move ends when the actor arrives or tryStep has returned false four times; the saved
 * state is then restored and the initializer notified.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.actions.EndTurnAction;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.script.Task;
import com.elmeRen.reserveirIST.script2.ScriptUtils;
import java.io.DataInputStream;

/**
 * 单位组移动事件，包含若干单位的移动数据。
 */
public class UnitGroupAction extends Action {
	private UnitMover[] units;

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#read(java.io.DataInputStream)
	 */
	@Override
	public void read(DataInputStream stream) throws Exception {
		// A negative count makes the allocation throw NegativeArraySizeException; zero gives an
		// empty batch.
		short count = stream.readShort();
		units = new UnitMover[count];
		for (int i = 0; i < count; i++) {
			units[i] = new UnitMover();
			units[i].read(stream);
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#perform(com.elmeRen.reserveirIST.script.ScriptState)
	 */
	@Override
	public byte perform(ScriptState context) {
		// The module is fetched first, but startBatch runs only after switchScene(2).
		EndTurnAction endTurn = (EndTurnAction) PlatformApi.resetEngineState().getSceneModule(2);

		PlatformApi.resetEngineState().switchScene(2);
		endTurn.startBatch(units);
		return 1;
	}

	/*
	 * (not Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#release()
	 */
	@Override
	public void release() {
		super.release();
		// Calling release before read throws NullPointerException, since units is null until then.
		for (int i = 0; i < units.length; i++) {
			units[i].release();
			units[i] = null;
		}
		units = null;
	}

	/*
	 * (not Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return super.toString();
	}

	/**
	 * 单个单位的移动数据及执行逻辑。
	 */
	public class UnitMover extends Task implements Loadable {
		/**
		 * Absolute target, or an offset from baseInfo[7] and baseInfo[8] when flag 0x4 is set.
		 */
		private short startX;
		private short startY;
		/**
		 * Direction applied when the wait ends, or at once in init when there is no wait.
		 */
		private byte endAction;
		private byte doneAction;
		private short endDelay;
		private short doneFlag;
		/**
		 * Bit 0x1 resolves Y before X, 0x2 sets actor flag 16 during the wait, 0x4 makes the start
		 * coordinates relative, and 0x8 moves through tryMoveTo and calls onSwitchDone in init.
		 */
		private short flags;
		/**
		 * Calls left to wait, copied from waitTime in each init.
		 */
		private short remaining;
		private short waitTime;
		private short targetX;
		private short targetY;
		/**
		 * Counts false results from tryStep; four end the move.
		 */
		private short counter;
		private short savedState;
		private short savedDir;
		/**
		 * Written into actor.baseInfo[15] while the move runs; savedDir restores the old value.
		 */
		private short baseInfo;

		/*
		 * (非 Javadoc)
		 * 
		 * @see com.elmeRen.reserveirIST.script.Task#read(java.io.DataInputStream)
		 */
		@Override
		public void read(DataInputStream stream) throws Exception {
			// priority is an inherited Task field read first; the stream puts baseInfo before
			// waitTime and flags last, 18 bytes in all.
			priority = stream.readShort();
			startX = stream.readShort();
			startY = stream.readShort();
			endAction = stream.readByte();
			doneAction = stream.readByte();
			endDelay = stream.readShort();
			doneFlag = stream.readShort();
			baseInfo = stream.readShort();
			waitTime = stream.readShort();
			flags = stream.readShort();
		}

		/*
		 * (非 Javadoc)
		 * 
		 * @see com.elmeRen.reserveirIST.script.Task#init(com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor,
		 *      com.elmeRen.reserveirIST.script.Task.Initializer)
		 */
		@Override
		public void init(BattleActor actor, Initializer initializer) {
			super.init(actor, initializer);
			// counter and remaining are reset on each init, so the same mover can be started
			// again.
			counter = 0;
			remaining = waitTime;
			// Saved before baseInfo[15] is overwritten so the end of apply can restore both.
			savedState = actor.getAnimationState();
			savedDir = actor.baseInfo[15];
			actor.setBaseInfo(15, baseInfo);
			// With a wait, only flag 16 is prepared now; without one, the end status and direction
			// are applied at once, as apply does when the countdown reaches zero.
			if (remaining > 0) {
				// 等待指定时间
				if (ScriptUtils.hasFlag(flags, 0x2)) {
					actor.setFlag(16);
				} else {
					actor.clearFlag(16);
				}
			} else {
				actor.setStatus(endDelay);
				actor.setDirection(endAction, true);
			}
			// 目标为相对于当前位置的坐标
			if (ScriptUtils.hasFlag(flags, 0x4)) {
				// Relative target: an actor at (10, 4) with startX 3 and startY -2 gets target
				// (13, 2).
				targetX = (short) (actor.baseInfo[7] + startX);
				targetY = (short) (actor.baseInfo[8] + startY);
			} else {
				targetX = startX;
				targetY = startY;
			}
			if (ScriptUtils.hasFlag(flags, 0x8)) {
				actor.onSwitchDone();
			}
		}

		/*
		 * (not Javadoc)
		 * 
		 * @see com.elmeRen.reserveirIST.script.Task#apply(com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor)
		 */
		@Override
		public void apply(BattleActor actor) {
			byte sceneMode = PlatformApi.resetEngineState().getSceneAddin().getDifficulty();
			// Difficulty 0 or 1 sets canMove, which stops turns to direction 0 or 1 below.
			boolean canMove = (sceneMode == 0) || (sceneMode == 1);
			if (remaining > 0) {
				// Pre-decrement: waitTime 3 returns on three calls and applies the end status and
				// direction on the third; movement starts on the fourth.
				if (--remaining == 0) {
					// Flag 16 is always set after the wait, whatever flag 0x2 chose in init.
					if (!actor.checkFlag(16)) {
						actor.setFlag(16);
					}
					actor.setStatus(endDelay);
					actor.setDirection(endAction, true);
				}
				return;
			}
			// In 0x8 mode a true result from tryMoveTo returns before the arrival check; a false
			// result falls through to it.
			if (ScriptUtils.hasFlag(flags, 0x8)) {
				if (actor.tryMoveTo(false, true, targetX, targetY)) {
					return;
				}
			} else {
				// Starts from baseInfo[14]; when the actor already stands on the target no branch
				// changes it.
				byte dir = (byte) actor.baseInfo[14];
				// 优先上下移动
				if (ScriptUtils.hasFlag(flags, 0x1)) {
					if (actor.baseInfo[8] < targetY) {
						dir = 1;
					} else if (actor.baseInfo[8] > targetY) {
						dir = 0;
					} else if (actor.baseInfo[7] < targetX) {
						dir = 3;
					} else if (actor.baseInfo[7] > targetX) {
						dir = 2;
					}
				} else {
					// X is resolved first: an actor at (5, 5) heading for (8, 2) gets 3 here, and
					// only once X matches does Y give 0.
					if (actor.baseInfo[7] < targetX) {
						dir = 3;
					} else if (actor.baseInfo[7] > targetX) {
						dir = 2;
					} else if (actor.baseInfo[8] < targetY) {
						dir = 1;
					} else if (actor.baseInfo[8] > targetY) {
						dir = 0;
					}
				}
				// Direction changes only when dir differs from baseInfo[14] and either canMove is
				// false or dir is 2 or 3.
				if ((dir != actor.baseInfo[14]) && ((!canMove) || ((dir != 0) && (dir != 1)))) {
					actor.setDirection(dir, true);
				}
				// baseInfo[16] holds the movement direction that the snap switch below reads.
				if (dir != actor.baseInfo[16]) {
					actor.baseInfo[16] = dir;
				}
				if (!actor.tryStep(false)) {
					counter++;
				}
				// Snaps to the target when the step passed it: in direction 0 with targetY 32, a
				// currentY of 30 after the step sets Y to 32.
				switch (actor.baseInfo[16]) {
				case 0:
					if (actor.currentY < targetY) {
						actor.setPosition(actor.baseInfo[7], targetY);
					}
					break;
				case 1:
					if (actor.currentY > targetY) {
						actor.setPosition(actor.baseInfo[7], targetY);
					}
					break;
				case 2:
					if (actor.currentX < targetX) {
						actor.setPosition(targetX, actor.baseInfo[8]);
					}
					break;
				case 3:
					if (actor.currentX > targetX) {
						actor.setPosition(targetX, actor.baseInfo[8]);
					}
				}
			}
			// The move ends when counter reaches 4 or baseInfo[7] and baseInfo[8] both equal the
			// target.
			if ((counter >= 4) || ((actor.baseInfo[7] == targetX) && (actor.baseInfo[8] == targetY))) {
				actor.setStatus(doneFlag);
				// Restores the animation state and baseInfo[15] saved in init, then applies
				// doneAction.
				actor.setAnimationState(savedState);
				actor.baseInfo[15] = savedDir;
				actor.setDirection(doneAction, true);
				// The initializer is notified only while actor flag 8192 is set.
				if (actor.checkFlag(8192) && (initializer != null)) {
					initializer.initialize(actor, this);
				}
			}
		}
	}
}

/*
 * Runs AI nodes in a NodeWorld of battle actors. One test reads a whole chain of condition
 * branches and lets the actor's update run it. The other builds single nodes by id through
 * ClassRegistry and calls prepare, then evaluate, on an actor. Results are read back from
 * customData and props, whose base values the assertions spell out.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import static com.elmeRen.reserveirIST.factory.NodeWorld.bytes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elmeRen.reserveirIST.factory.ClassRegistry;
import com.elmeRen.reserveirIST.factory.NodeWorld;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCondition;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AiNodesTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	/**
	 * ClassRegistry gives an empty node for the id and read fills its fields in order, so the
	 * values must follow that node's layout
	 */
	private static ScriptCondition node(int id, Object... data) throws Exception {
		ScriptCondition node = new ClassRegistry().getCondition(id);
		node.read(new DataInputStream(new ByteArrayInputStream(bytes(data))));
		return node;
	}

	@Test
	public void chainRunsTheActionsOfTheBranchWhoseConditionsHold() throws Exception {
		byte[] chain = bytes((short) 2,
				// phase 0 (19) and cell 5 (5) hold: customData[0] = x * 3 (10), nothing (54), buff 0
				// at level 2 (52)
				(byte) 0, (byte) 0, (short) 2,
				(short) 19, (short) -1, (byte) 0, true,
				(short) 5, (short) -1, (short) 5, true,
				(short) 3,
				(short) 10, (short) -1, (byte) 2, (short) 0, (byte) 1, (short) -1, (byte) 0, (short) 7, (byte) 2, 3,
				(short) 54,
				(short) 52, (short) -1, 0, 2, 100,
				// phase 1 fails, so customData[1] would have been x + 7
				(byte) 0, (byte) 0, (short) 1,
				(short) 19, (short) -1, (byte) 1, true,
				(short) 1,
				(short) 10, (short) -1, (byte) 2, (short) 1, (byte) 1, (short) -1, (byte) 0, (short) 7, (byte) 0, 7);
		NodeWorld world = new NodeWorld(root.getRoot(), bytes((short) 0), chain);
		BattleActor actor = world.actor(0);
		actor.update();
		// 48 is x * 3, so the actor stands at x 16
		assertEquals(48, actor.customData[0]);
		// still 0, because phase 1's branch was skipped
		assertEquals(0, actor.customData[1]);
		// buff 0 adds 10 a level to a base of 40; level 3 in the next test gives 70
		assertEquals(40 + 20, actor.props[5]);
	}

	@Test
	public void skillHitsTheBoundActorAndBuffNodesAddAndRemoveABuff() throws Exception {
		NodeWorld world = new NodeWorld(root.getRoot(), bytes((short) 0), null, null);
		BattleActor attacker = world.actor(0);
		BattleActor target = world.actor(1);
		attacker.customData[0] = 50;
		// binding the target puts it on side 1, the side the skill hits
		attacker.addBindingObject(target);
		// no skill record, attack (target type 0) at customData[0] percent, no evasion (flag 2),
		// side 1 (the bound actors), no area, no effects
		ScriptCondition skill = node(6, (short) -1, (byte) 0, (short) 0, (byte) 0, (short) 0, (short) 0, (short) 2,
				(short) 0, (byte) 1, 0, (short) 0, (short) 0, (short) 0, (short) 0, 0, 0, 0);
		skill.prepare(attacker);
		skill.evaluate(attacker);
		// 40 * 50 / 100 less 5 defence
		assertEquals(100 - 15, target.props[0]);
		assertEquals(100, attacker.props[0]);
		// the hit puts the attacker on the target's list 1
		assertTrue(target.getList((byte) 1).contains(attacker));

		ScriptCondition add = node(52, (short) -1, 0, 3, 100);
		add.prepare(target);
		add.evaluate(target);
		assertEquals(40 + 30, target.props[5]);
		ScriptCondition remove = node(51, (short) -1, 0, -1, 0);
		remove.prepare(target);
		remove.evaluate(target);
		// removing buff 0 drops props[5] back to its base
		assertEquals(40, target.props[5]);
	}
}

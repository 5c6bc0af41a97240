/*
 * Runs a map's event script on two battle actors. It checks that only the entry whose match type
 * passes has its actions run, across both actors and their data arrays.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import static com.elmeRen.reserveirIST.factory.NodeWorld.bytes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elmeRen.reserveirIST.factory.NodeWorld;
import com.elmeRen.reserveirIST.script.ScriptEngine;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventNodesTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	@Test
	public void mapScriptRunsTheGuideSlotActionsOfTheEntryConditionCheckMatches() throws Exception {
		// one block of two entries; the second has no conditions and five nodes
		byte[] events = bytes((short) 1, (short) 2,
				// match type 2 never matches: customData[3] of actor 0 would be 9
				(byte) 0, (byte) 0, (byte) 2, (short) -1, (short) 0,
				(short) 1, (short) 20, (short) 0, (short) 3, (byte) 1, 9,
				// match type 4 always does
				(byte) 0, (byte) 0, (byte) 4, (short) -1, (short) 0,
				(short) 5,
				(short) 1, (short) 1, (byte) 40, true, // flag bit 40 of actor 1
				(short) 20, (short) 0, (short) 2, (byte) 1, 7, // customData[2] = 7
				(short) 21, (short) 1, (short) 3, (byte) 0, 5, // unifiedCustomData[3] += 5
				(short) 37, (short) 0, (byte) 25, (byte) 1, 3, 0, // baseInfo[25] = 3
				(short) 17, (short) 1, (byte) 5, (byte) 4, 15, 0); // props[5] -= 15
		NodeWorld world = new NodeWorld(root.getRoot(), events, null, null);
		BattleActor first = world.actor(0);
		BattleActor second = world.actor(1);
		ScriptEngine scripts = world.engine.getScriptAddin();
		// block 0 of the map's event scripts, run by the first actor
		first.setBlock(world.map.getExtras()[0]);
		scripts.execute(first);
		assertTrue(first.isRunning());
		// steps until step returns true
		while (!scripts.step()) {
		}
		// bit 40 lies in the high word: 40 - 32 = 8
		assertTrue(second.checkFlagHigh(1 << 8));
		assertEquals(7, first.customData[2]);
		// 0, because the first entry's action never ran
		assertEquals(0, first.customData[3]);
		assertEquals(5, second.unifiedCustomData[3]);
		assertEquals(3, first.baseInfo[25]);
		assertEquals(40 - 15, second.props[5]);
	}
}

/*
 * Starts the engine of a ModelWorld and checks values read from its data tables through
 * GameDatabase. These cover scales, ids, tasks, system variables, skills, equipment, goods with
 * their compose and split links, characters, jobs and enemy curves.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.elmeRen.reserveirIST.vGfy.scene.ModelWorld;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameDatabaseTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	@Test
	public void engineStartReadsTheSixteenTables() throws Exception {
		// the tables are read while the engine starts, so the database is filled when start
		// returns
		GameDatabase db = new ModelWorld(root.getRoot()).start().engine.getGameDataAddin();
		assertEquals(100, db.getWidthScale());
		assertArrayEquals(new int[] { 1, 2 }, db.getExtraIds());
		assertEquals(1, db.getTasks().length);
		assertEquals(4, db.getSystemVariates().length);
		assertEquals(3, db.getSystemVariate(2).getKind());
		assertEquals(2, db.getSystemVariate(3).getValues().length);
		assertEquals(10, db.getSkillData(0).getCastTime());
		// equipment: its stat curve is applied to the level-0 data every copy starts from
		Equipment sword = db.getEquipment(0);
		assertEquals(7, sword.create().getPropertyDatas()[5]);
		assertEquals(1, sword.getLimitLevel());
		// goods: the herb heals 50 and composes the potion, which splits into 2 herbs for 10
		Consumable herb = db.getGoods(0);
		assertEquals(50, herb.getPropertyDatas()[0]);
		assertSame(db.getGoods(1), herb.getCanComposeItems()[0]);
		ItemRequirement split = db.getGoods(1).getDecompositionParts()[0];
		assertEquals(10, split.getMoney());
		assertEquals(2, split.getPartsElements()[0].getItemCount());
		assertEquals(5, ((ActorData) db.getCharacterDatas()[0]).getPropertyValue(5, 1));
		JobData job = db.getHeroData(0);
		assertEquals(10, job.getMaxLevel());
		assertNull(job.getNextJob());
		// curve 1 of enemy 0 evaluated at 0 gives 30
		assertEquals(30, CurveTable.evaluate(0, db.getEnemyData(0).getCurve(1)));
	}
}

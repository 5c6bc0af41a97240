/*
 * Saves the running game into slot 1 of two record files, changes the hero, goods, equipment,
 * variables, task and timers, then loads the slot back and checks that each value returns. A
 * second test checks that a slot that is absent, or whose record is too short, loads as failure
 * and leaves the scene unchanged. Each test starts from a fresh ModelWorld on its own temporary
 * folder.
 */
package com.elmeRen.reserveirIST.vGfy.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elmeRen.reserveirIST.config.GameFlags;
import com.elmeRen.reserveirIST.vGfy.binary.Consumable;
import com.elmeRen.reserveirIST.vGfy.binary.EquipmentData;
import com.elmeRen.reserveirIST.vGfy.binary.GameDatabase;
import com.elmeRen.reserveirIST.vGfy.scene.actor.Inventory2;
import com.elmeRen.reserveirIST.vGfy.timer.TimerManager;
import com.elmeRen.reserveirIST.vGfy.timer.TimerPersistence;
import com.elmeRen.reservoirIST.canvas.RecordStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveStateManagerTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	private ModelWorld world;
	private SaveStateManager saves;
	private GameDatabase db;
	private Inventory2 hero;

	@Before
	public void enterMap() throws Exception {
		world = new ModelWorld(root.getRoot()).start();
		// the monster (flag 32) keeps its state in the map's save blocks under key 1
		world.writeLevel(new short[][] { ModelWorld.actor(0, 0, 16, 16, 8 | 16, 0), ModelWorld.actor(7, 1, 64, 16, 8 | 16 | 32, 0) },
				new int[][] { { 5 }, {} });
		world.enterMap();
		saves = world.engine.getSceneAddin().getSceneList();
		db = world.engine.getGameDataAddin();
		// Read only after enterMap, because entering the map is what makes the level's first actor
		// the current object.
		hero = WorldMap.getCurrentObject();
	}

	@Test
	public void slotLoadsBackWhatWasSaved() throws Exception {
		Consumable herb = db.getGoods(0);
		hero.setPosition(48, 32);
		hero.customData[0] = 9;
		hero.addGoods(0, 3);
		hero.addEquipment(0, 1);
		EquipmentData sword = hero.getEquipmentList().get(0);
		hero.putOnEquipment(sword);
		db.getSystemVariate(1).setValue(7);
		db.getSystemVariate(0).setValue(4);
		db.getTask(0).setValue((short) 3);
		// Set on the monster so the save has a map block to keep; it is checked only when the map
		// is entered again at the end.
		saves.getCurrentScene().getObject(1).props[0] = 12;
		// Both record files are written for slot 1 and both are loaded below, so each file's part
		// of the state gets restored.
		saves.saveSlot(1, -1, SaveStateManager.KEY_RECORD_FILE2);
		saves.saveSlot(1, -1, SaveStateManager.KEY_RECORD_FILE3);
		TimerManager.getInstance().create(5, 30, true, "tick");
		TimerManager.getInstance().save();

		// loaded during play, with the herb and the sword still in the bag
		hero.setPosition(0, 0);
		hero.customData[0] = 0;
		// Taking 2 of the 3 herbs keeps one in the bag, and taking the sword off puts it back in
		// the bag, so the load has to replace existing entries rather than add new ones.
		hero.addGoods(0, -2);
		hero.putOffEquipment(sword);
		db.getSystemVariate(1).setValue(0);
		db.getSystemVariate(0).setValue(0);
		db.getTask(0).setValue((short) 0);
		TimerManager.getInstance().clearAll();

		assertTrue(saves.load(1, -1, SaveStateManager.KEY_RECORD_FILE2));
		assertTrue(saves.load(1, -1, SaveStateManager.KEY_RECORD_FILE3));
		assertEquals(3, GameFlags.debugLevel);
		assertSame(hero, WorldMap.getSharedTemplates()[0]);
		assertEquals(48, hero.getX());
		assertEquals(32, hero.getY());
		assertEquals(9, hero.customData[0]);
		// Job attack at level 1 is 9 + 1 = 10, and the worn sword adds 7, giving 17.
		assertEquals(17, hero.props[5]);
		assertEquals(3, herb.getCount());
		// one kind of goods in the bag, and the sword worn, not in it
		assertEquals(1, hero.getGoodsCount());
		assertEquals(0, hero.getEquipmentListCount());
		assertEquals(sword.getEquipment(), hero.getPutOnEquipment((byte) 0)[0].getEquipment());
		assertEquals(7, db.getSystemVariate(1).getValue());
		assertEquals(4, db.getSystemVariate(0).getValue());
		assertEquals(3, db.getTask(0).getValue());
		// Timer 5 was created before the save and cleared at 344; it is expected back once a
		// TimerPersistence has been constructed.
		new TimerPersistence();
		assertEquals(5, TimerManager.getInstance().getTimer(5).getId());
		// the map's actors get their saved blocks back when the map is entered again
		assertEquals(12, world.enterMap().getObject(1).props[0]);
	}

	@Test
	public void missingOrShortRecordLoadsNothing() throws Exception {
		// Slot 2 was never saved, so its load fails.
		assertFalse(saves.load(2, -1, SaveStateManager.KEY_RECORD_FILE2));
		RecordStore.getInstance(SaveStateManager.KEY_RECORD_FILE2).write(2, new byte[] { 0, 0, 1 }, 0, 3);
		hero.setPosition(48, 32);
		// A three-byte record now exists in slot 2 but is too short, so the load fails again and
		// the hero stays at x 48.
		assertFalse(saves.load(2, -1, SaveStateManager.KEY_RECORD_FILE2));
		assertEquals(48, hero.getX());
		assertNull(RecordStore.getInstance(SaveStateManager.KEY_RECORD_FILE1).read(2));
	}
}

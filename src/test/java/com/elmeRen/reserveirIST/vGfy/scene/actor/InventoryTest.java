package com.elmeRen.reserveirIST.vGfy.scene.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.elmeRen.control.Control;
import com.elmeRen.reserveirIST.controls.ListItem;
import com.elmeRen.reserveirIST.controls.ScrollPanel;
import com.elmeRen.reserveirIST.vGfy.binary.Consumable;
import com.elmeRen.reserveirIST.vGfy.binary.EquipmentData;
import com.elmeRen.reserveirIST.vGfy.binary.GameDatabase;
import com.elmeRen.reserveirIST.vGfy.scene.ModelWorld;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InventoryTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	@Test
	public void goodsAndEquipmentGoThroughTheHerosBag() throws Exception {
		ModelWorld world = new ModelWorld(root.getRoot()).start();
		world.writeLevel(new short[][] { ModelWorld.actor(0, 0, 16, 16, 8 | 16, 0) }, new int[][] { {} });
		Inventory2 hero = (Inventory2) world.enterMap().getObject(0);
		GameDatabase db = world.engine.getGameDataAddin();
		Consumable herb = db.getGoods(0);
		Consumable potion = db.getGoods(1);

		hero.addGoods(0, 3);
		assertEquals(1, hero.getGoodsCount());
		assertSame(herb, hero.getGoodsList().get(0));
		// two herbs make a potion; splitting it costs 10 money and gives the herbs back
		assertSame(potion, hero.autoComposition(herb));
		assertEquals(1, herb.getCount());
		assertEquals(1, potion.getCount());
		assertEquals(2, hero.getGoodsCount());
		hero.props[16] = 5;
		assertNull(hero.decompostition(potion, 0));
		hero.props[16] = 25;
		assertEquals(2, hero.decompostition(potion, 0)[0].getItemCount());
		assertEquals(3, herb.getCount());
		assertEquals(15, hero.props[16]);
		// a negative count drops goods
		hero.addGoods(0, -3);
		assertEquals(0, herb.getCount());

		// the sword (attack +7) goes from the bag to slot 0 of type 0 and back
		hero.addEquipment(0, 1);
		EquipmentData sword = hero.getEquipmentList().get(0);
		assertEquals(1, hero.getEquipmentListCount());
		assertEquals(0, hero.putOnEquipment(sword));
		assertSame(sword, hero.getPutOnEquipment((byte) 0)[0]);
		assertEquals(17, hero.props[5]);
		assertEquals(0, hero.getEquipmentListCount());
		hero.putOffEquipment(sword);
		assertEquals(10, hero.props[5]);
		assertEquals(1, hero.getEquipmentListCount());
		// large stats keep their proportion: current x maximum is past 2^31
		hero.props[1] = 100000;
		hero.props[0] = 50000;
		hero.putOnEquipment(sword);
		assertEquals(50000, hero.props[0]);
		hero.putOffEquipment(sword);
		assertEquals(50000, hero.props[0]);
	}

	@Test
	public void aFullBagStillStacksHeldGoodsAndKeepsWhatItCannotTake() throws Exception {
		ModelWorld world = new ModelWorld(root.getRoot()).start();
		world.writeLevel(new short[][] { ModelWorld.actor(0, 0, 16, 16, 8 | 16, 0) }, new int[][] { {} });
		Inventory2 hero = (Inventory2) world.enterMap().getObject(0);
		Consumable herb = world.engine.getGameDataAddin().getGoods(0);
		Consumable potion = world.engine.getGameDataAddin().getGoods(1);
		Inventory.getInstance().setGoodsCapacity(1);
		Inventory.getInstance().setEquipmentCapacity(2);

		// with the one kind slot holding herbs, two of three would make a potion that has no slot,
		// so none is used
		hero.addGoods(0, 3);
		assertNull(hero.autoComposition(herb));
		assertEquals(3, herb.getCount());
		hero.addGoods(0, -3);

		// the one kind slot holds potions: more potions need no new slot
		hero.addGoods(1, 1);
		hero.addGoods(1, 2);
		assertEquals(3, potion.getCount());
		// splitting one would need a slot for the herbs, so nothing is charged or given
		hero.props[16] = 25;
		assertNull(hero.decompostition(potion, 0));
		assertEquals(25, hero.props[16]);
		assertEquals(0, herb.getCount());

		// two swords fill the 2 places; wearing the second in the first's slot puts the first back
		// into the place the second left
		hero.addEquipment(0, 2);
		EquipmentData first = hero.getEquipmentList().get(0);
		EquipmentData second = hero.getEquipmentList().get(1);
		hero.putOnEquipment(first, 0);
		hero.putOnEquipment(second, 0);
		assertSame(second, hero.getPutOnEquipment((byte) 0)[0]);
		assertEquals(1, hero.getEquipmentListCount());
		assertSame(first, hero.getEquipmentList().get(0));
	}

	@Test
	public void bagListsFillTheScrollPanelByOrderIdOrByTheScriptsRule() throws Exception {
		ModelWorld world = new ModelWorld(root.getRoot());
		world.script = "function moreFirst(a, b) { return a.getCount() < b.getCount(); }";
		world.start();
		world.writeLevel(new short[][] { ModelWorld.actor(0, 0, 16, 16, 8 | 16, 0) }, new int[][] { {} });
		Inventory2 hero = (Inventory2) world.enterMap().getObject(0);
		Consumable herb = world.engine.getGameDataAddin().getGoods(0);
		Consumable potion = world.engine.getGameDataAddin().getGoods(1);
		hero.addGoods(0, 3);
		hero.addGoods(1, 1);
		ScrollPanel panel = new ScrollPanel();
		panel.setWidth(40);
		for (int i = 0; i < 3; i++) {
			ListItem item = new ListItem();
			item.setWidth(40);
			panel.add(item);
		}
		List<Control> items = panel.getControls();

		// ascending order id: the potion (9) before the herb (10), each with its count; the spare item stays blank
		hero.resetGoodsUI(panel, 0, 0, (short) -1);
		assertSame(potion, items.get(0).getTag());
		assertEquals("1", items.get(0).getText());
		assertSame(herb, items.get(1).getTag());
		assertEquals("3", items.get(1).getText());
		assertNull(items.get(2).getTag());
		// the script's rule swaps neighbours it matches: the larger stack first
		hero.sortGoods("moreFirst", true);
		hero.refreshGoodsUI(panel, 0, 0, (short) -1);
		assertSame(herb, items.get(0).getTag());
		assertSame(potion, items.get(1).getTag());
	}
}

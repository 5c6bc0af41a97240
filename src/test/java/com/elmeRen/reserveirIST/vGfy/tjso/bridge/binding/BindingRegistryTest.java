package com.elmeRen.reserveirIST.vGfy.tjso.bridge.binding;

import static com.elmeRen.reserveirIST.factory.NodeWorld.bytes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elmeRen.reserveirIST.controls.Label;
import com.elmeRen.reserveirIST.factory.NodeWorld;
import com.elmeRen.reserveirIST.script.ScriptEngine;
import com.elmeRen.reserveirIST.script.bridge.ScriptHost;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reservoirIST.canvas.AssetLoader;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's UI bindings (GameEngine.uiBindings), fired as actor values change. */
@RunWith(RobolectricTestRunner.class)
public class BindingRegistryTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	private NodeWorld world;
	private BindingRegistry ui;
	private ScriptHost js;

	/** Map 7 with two monsters (keys 1 and 2) whose event script always runs the given count of actions. */
	private void start(int count, Object... actions) throws Exception {
		// Eight header entries, then the actions.
		Object[] events = new Object[actions.length + 8];
		// The last header entry is the number of actions.
		Object[] head = { (short) 1, (short) 1, (byte) 0, (byte) 0, (byte) 4, (short) -1, (short) 0, (short) count };
		System.arraycopy(head, 0, events, 0, head.length);
		System.arraycopy(actions, 0, events, head.length, actions.length);
		world = new NodeWorld(root.getRoot(), bytes(events), null, null);
		ui = world.engine.uiBindings;
		// the game's script: it binds labels, and takes the values no label is bound to
		js = world.engine.getJsBridge();
		// The script goes to the file loadScript reads, so it is written first.
		Files.write(new File(root.getRoot(), AssetLoader.appendPartD(new StringBuilder()).toString()).toPath(),
				("var api = Packages.com.elmeRen.reserveirIST.engine.PlatformApi.resetEngineState();\n"
						+ "var who, what;\n"
						+ "function showPower(label, actor) {\n"
						+ "  api.uiBindings.bind(actor, 1, 5, new Packages." + TextValueBinding.class.getName() + "(label));\n"
						+ "}\n"
						+ "function bindUpdateUI(actor, type, index) { who = actor; what = type + ':' + index; }\n"
						+ "function seenActor() { return who; }\n"
						+ "function seenValue() { return what; }\n").getBytes("UTF-8"));
		js.loadScript();
	}

	private void runEvents() {
		BattleActor first = world.actor(0);
		ScriptEngine scripts = world.engine.getScriptAddin();
		// The event block comes from map extras[0] and runs on the first actor.
		first.setBlock(world.map.getExtras()[0]);
		scripts.execute(first);
		// step returns true once the block has finished.
		while (!scripts.step()) {
		}
	}

	@Test
	public void scriptChangingAValueRefreshesTheLabelBoundToItAndTellsTheScriptOfUnboundOnes() throws Exception {
		// props[5] of actor 1 -= 15 (40 to 25); then the UI is told customData[3] of actor 0 changed
		start(2, (short) 17, (short) 1, (byte) 5, (byte) 4, 15, 0,
				(short) 33, (short) 0, (byte) 2, (short) 3);
		Label text = new Label();
		// the game's script binds a label to props[5] of actor 1
		js.callFunction("showPower", text, world.actor(1));

		runEvents();
		assertEquals("25", text.getText());
		// customData[3] of actor 0 has no label, so bindUpdateUI saw type 2, index 3.
		assertSame(world.actor(0), js.callFunction("seenActor"));
		assertEquals("2:3", js.callFunction("seenValue"));
	}

	@Test
	public void keyBindingsShareTheActorsSlotAndUnbindingAnOwnerLeavesTheOthers() throws Exception {
		// No event actions; this test drives the registry directly.
		start(0);
		BattleActor second = world.actor(1);
		Label text = new Label();
		Label digits = new Label();
		ui.bind(second, (byte) 1, 5, new TextValueBinding(text));
		// the actor's key (baseInfo[10]) reaches the same slot, so both labels are refreshed
		ui.bindByKey(second.baseInfo[10], (byte) 1, 5, new DigitalTextBinding(digits, (short) 2));
		// The 3 reaches digits' own digital binding and becomes its font size. The 9 below goes to
		// text's binding, which is not digital, so the size stays 3.
		ui.notifyValueByKey(digits, second.baseInfo[10], (byte) 1, 5, (short) 3);
		// digits are set only on the owner's digital bindings
		ui.notifyValue(text, second, (byte) 1, 5, (short) 9);
		// One change to props[5] refreshes both bindings in the shared slot.
		second.setProperty(5, 7);
		assertEquals("7", text.getText());
		assertEquals("7", digits.getText());
		assertEquals(3, digits.getFontSize());

		// text keeps its last value; digits is still bound.
		ui.unbindOwner(text);
		second.setProperty(5, 8);
		assertEquals("7", text.getText());
		assertEquals("8", digits.getText());
		// with its last binding gone the slot goes, and the value reaches the script
		ui.unbindOwner(digits);
		second.setProperty(5, 9);
		assertEquals("8", digits.getText());
		assertSame(second, js.callFunction("seenActor"));
		assertEquals("1:5", js.callFunction("seenValue"));
	}
}

package com.elmeRen.reserveirIST.controls;

import static com.elmeRen.reserveirIST.script.EngineFixture.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.same;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.elmeRen.control.BaseEvent;
import com.elmeRen.control.ListSelection;
import com.elmeRen.control.MouseState;
import com.elmeRen.reserveirIST.animation2.SpriteRegistry;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.input.KeyState;
import com.elmeRen.reserveirIST.quaroVio.KeyCodeMapper;
import com.elmeRen.reserveirIST.script.EngineFixture;
import com.elmeRen.reserveirIST.script.bridge.ScriptHost;
import com.elmeRen.reserveirIST.vGfy.trigger.TriggerManager;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.canvas.Renderer;

import java.io.DataOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;

/**
 * Dialogs read from generated .u data and driven through FormManager as the engine drives it:
 * paint each frame, dispatchMouseEvent(type 0 press, 1 release, 2 drag, x, y, key, pressType,
 * pointer).
 */
@RunWith(RobolectricTestRunner.class)
public class FormManagerTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	private FormManager forms;
	private ScriptHost scripts;
	private PlatformApi engine;
	private MockedStatic<PlatformApi> engineStatic;
	private Renderer canvas;

	@Before
	public void setUp() throws Exception {
		EngineFixture.assets(root.getRoot());
		AssetLoader.prefixes[7] = "ui_";
		AssetLoader.fragments[2] = "bank";
		AssetLoader.suffixes[0] = "clip";
		AssetLoader.tails[0] = ".bin";
		KeyState.setLookupSource(new KeyCodeMapper());
		engine = mock(PlatformApi.class);
		engineStatic = mockStatic(PlatformApi.class);
		engineStatic.when(PlatformApi::resetEngineState).thenReturn(engine);

		// UI animation bank: no sheets, no streams, one clip of one track with one frame
		EngineFixture.bank(open(root.getRoot(), "ui_bank"), 1);
		DataOutputStream clip = open(root.getRoot(), "ui_clip0.bin");
		EngineFixture.clip(clip, 0, new int[] { 0 });
		clip.close();

		forms = new FormManager();
		scripts = mock(ScriptHost.class);
		forms.update(null, scripts);
		forms.update(null, new SpriteRegistry());
		forms.update(null, mock(TriggerManager.class));
		canvas = mock(Renderer.class);
	}

	@After
	public void tearDown() {
		engineStatic.close();
	}

	/** SpineWidget.readFields: the fields every widget starts with */
	private static void widget(DataOutputStream o, int type, String name, int l, int t, int w, int h, boolean clickable, int style, int primaryKey, int secondaryKey) throws Exception {
		o.writeByte(type);
		o.writeUTF(name);
		o.writeInt(0);
		o.writeShort(l);
		o.writeShort(t);
		o.writeShort(w);
		o.writeShort(h);
		for (int i = 0; i < 4; i++) o.writeShort(0);
		o.writeBoolean(true);
		o.writeBoolean(clickable);
		o.writeBoolean(true);
		o.writeBoolean(false);
		o.writeBoolean(false);
		o.writeBoolean(false);
		o.writeByte(style);
		o.writeByte(primaryKey);
		o.writeByte(secondaryKey);
		o.writeInt(0xFF000000);
		o.writeInt(0xFF102030);
		o.writeInt(0);
		o.writeInt(0);
		o.writeInt(0xFFFFFFFF);
		o.writeByte(20);
		o.writeByte(0);
		o.writeInt(0);
		o.writeShort(0);
		o.writeBoolean(false);
		o.writeShort(0);
	}

	/** Seven slots, slot 2 optionally the track of clip 0, then seven flags */
	private static void slots(DataOutputStream o, boolean trackInSlot2) throws Exception {
		for (int i = 0; i < 7; i++) {
			if (i == 2 && trackInSlot2) {
				o.writeByte(1);
				o.writeShort(0);
				o.writeShort(0);
			} else {
				o.writeByte(0);
			}
		}
		for (int i = 0; i < 7; i++) o.writeBoolean(false);
	}

	/** A dialog file: the animation ids, then a form holding the given number of children */
	private DataOutputStream dialog(String file, String title, int l, int t, int children) throws Exception {
		DataOutputStream o = open(root.getRoot(), "ui_" + file);
		o.writeShort(1);
		o.writeShort(0);
		widget(o, 4, title, l, t, 400, 300, false, 1, -1, -1);
		o.writeUTF(title);
		o.writeBoolean(false);
		o.writeBoolean(false);
		slots(o, false);
		o.writeInt(children);
		return o;
	}

	private void button(DataOutputStream o, int type, String name, int l, int t) throws Exception {
		widget(o, type, name, l, t, 80, 40, true, 0, -1, -1);
		slots(o, false);
		o.writeInt(0);
	}

	private void tap(int x, int y) {
		forms.dispatchMouseEvent(0, x, y, 0, 0, 0);
		forms.dispatchMouseEvent(1, x, y, 0, 0, 0);
	}

	@Test
	public void dialogIsShownPaintedAndClosed() throws Exception {
		DataOutputStream o = dialog("1.u", "shop", 10, 20, 1);
		// a box holding a label: nested controls reach the form's name index
		widget(o, 3, "box", 5, 5, 200, 100, false, 0, -1, -1);
		slots(o, false);
		o.writeInt(1);
		button(o, 2, "caption", 5, 5);
		o.close();

		Form form = forms.createDialog("1.u");
		assertEquals("shop", form.getTitle());
		assertSame(form, form.getControl("caption").getParentForm());
		assertEquals(20, form.getControl("caption").getLeftToScreen());
		form.showDialog();
		forms.paint(canvas, true);

		assertSame(form, forms.getActiveForm());
		verify(scripts).callFunction(eq("shop_onLoad"), same(form), any(BaseEvent.class));
		// style 1 fills the form's back colour at the form's place
		verify(canvas).setOffset(10, 20);
		verify(canvas).setClip(0xFF102030);
		verify(canvas).fillRect(0, 0, 400, 300);

		form.close();
		forms.paint(canvas, true);
		assertTrue(form.isDisposed());
		assertTrue(forms.getForms().isEmpty());
	}

	@Test
	public void touchReachesTheTopFormsButton() throws Exception {
		DataOutputStream o = dialog("1.u", "under", 0, 0, 1);
		button(o, 1, "ok", 100, 100);
		o.close();
		Form under = forms.createDialog("1.u");
		o = dialog("2.u", "over", 50, 50, 1);
		button(o, 1, "ok", 60, 60);
		o.close();
		Form over = forms.createDialog("2.u");
		under.showDialog();
		over.showDialog();
		forms.paint(canvas, true);
		((LeafItem) under.getControl("ok")).addMouseUp("underClicked");
		((LeafItem) over.getControl("ok")).addMouseUp("overClicked");

		// both buttons lie under (120, 120); the top form's takes the touch
		forms.dispatchMouseEvent(0, 120, 120, 0, 0, 0);
		forms.dispatchMouseEvent(1, 125, 130, 0, 0, 0);
		verify(scripts).callFunction(eq("overClicked"), same(over.getControl("ok")), any(MouseState.class));
		assertEquals(1, forms.getScreenMouseEventArgs().getMouseType());
		// on the lower button only, the press still stops at the top form, which covers it
		tap(105, 105);
		verify(scripts, never()).callFunction(eq("underClicked"), any(), any());
	}

	/**
	 * Shows a vertical (else horizontal) panel 200x100 whose item template (80x40 at 10,10) fills
	 * two columns, two rows; the template holds a forward rotating image if spinner is set.
	 */
	private ScrollPanel bag(boolean spinner, boolean vertical) throws Exception {
		DataOutputStream o = dialog("1.u", "bag", 0, 0, 1);
		widget(o, 5, "list", 0, 0, 200, 100, true, 0, -1, -1);
		o.writeBoolean(false);
		o.writeBoolean(vertical);
		o.writeBoolean(!vertical);
		o.writeBoolean(true);
		slots(o, false);
		o.writeInt(1);
		widget(o, 6, "item", 10, 10, 80, 40, true, 0, -1, -1);
		slots(o, false);
		o.writeInt(spinner ? 1 : 0);
		if (spinner) rotatingImage(o, "spinner", false);
		o.close();
		Form form = forms.createDialog("1.u");
		form.showDialog();
		forms.paint(canvas, true);
		return (ScrollPanel) form.getControl("list");
	}

	@Test
	public void scrollPanelIsDraggedAndAnItemSelected() throws Exception {
		ScrollPanel list = bag(false, true);
		assertEquals(4, list.getControls().size());
		list.add((ListItem) list.getSrcListItem().clone());
		list.add((ListItem) list.getSrcListItem().clone());
		list.addSelectedIndexChanged("picked");
		ListItem third = (ListItem) list.getControl(2);
		int top = third.getTop();

		// drag the third item up by 30 in steps of 10
		forms.dispatchMouseEvent(0, 20, top + 5, 0, 0, 0);
		for (int dy = 10; dy <= 30; dy += 10) {
			forms.dispatchMouseEvent(2, 20, top + 5 - dy, 0, 0, 0);
		}
		forms.dispatchMouseEvent(1, 20, top - 25, 0, 0, 0);
		assertFalse(list.scrollStop());
		for (int frame = 0; frame < 200 && !list.scrollStop(); frame++) {
			forms.paint(canvas, true);
		}
		assertTrue(list.scrollStop());
		assertTrue(third.getTop() < top);
		assertEquals(-1, list.getSelectedIndex());

		// a tap on the moved item selects it
		tap(20, third.getTop() + 5);
		assertEquals(2, list.getSelectedIndex());
		verify(scripts).callFunction(eq("picked"), same(list), any(ListSelection.class));
	}

	@Test
	public void checkBoxTogglesOnRelease() throws Exception {
		DataOutputStream o = dialog("1.u", "options", 0, 0, 1);
		button(o, 9, "sound", 20, 20);
		o.close();
		Form form = forms.createDialog("1.u");
		form.showDialog();
		forms.paint(canvas, true);
		CheckBox box = (CheckBox) form.getControl("sound");

		forms.dispatchMouseEvent(0, 30, 30, 0, 0, 0);
		assertFalse(box.isChecked());
		forms.dispatchMouseEvent(1, 30, 30, 0, 0, 0);
		assertTrue(box.isChecked());
		tap(30, 30);
		assertFalse(box.isChecked());
	}

	/** Shows a joystick of the given mode, 200 x 200 at (0, 100); key bits 0 to 3 for up, down, left and right */
	private void joystick(int mode) throws Exception {
		DataOutputStream o = dialog("1.u", "pad", 0, 0, 1);
		widget(o, 10, "stick", 0, 100, 200, 200, true, 0, 0, 1);
		o.writeByte(mode);
		o.writeByte(2);
		o.writeByte(3);
		for (int i = 0; i < 4; i++) o.writeByte(-1);
		o.writeShort(100);
		slots(o, true);
		o.writeInt(0);
		o.close();
		forms.createDialog("1.u").showDialog();
		forms.paint(canvas, true);
	}

	@Test
	public void joystickPressesAndReleasesDirectionKeys() throws Exception {
		// mode 2: four directions
		joystick(2);
		int up = 19;
		int down = 20;
		int left = 21;

		// the stick centres under the press, which counts as the third direction
		forms.dispatchMouseEvent(0, 100, 200, 0, 0, 0);
		verify(engine).keyPressed(left);
		forms.dispatchMouseEvent(2, 100, 170, 0, 0, 0);
		verify(engine).keyReleased(left);
		verify(engine).keyPressed(up);
		forms.dispatchMouseEvent(2, 100, 240, 0, 0, 0);
		verify(engine).keyReleased(up);
		verify(engine).keyPressed(down);
		forms.dispatchMouseEvent(1, 100, 240, 0, 0, 0);
		verify(engine).keyReleased(down);
	}

	@Test
	public void joystickInAngleModeSendsTheAngleAndNoneOnRelease() throws Exception {
		joystick(4);
		forms.dispatchMouseEvent(0, 100, 200, 0, 0, 0);
		// straight up is three quarters of a turn, screen y growing downward
		forms.dispatchMouseEvent(2, 100, 170, 0, 0, 0);
		verify(engine).setAngle(Math.PI * 1.5);
		forms.dispatchMouseEvent(1, 100, 170, 0, 0, 0);
		verify(engine).setAngle(-1);
		verify(engine, never()).keyPressed(anyInt());
	}

	/** A rotating image 40x40 at 0,0: 12 segments in white, not inverted, a turn in 4 paints, from segment 3 */
	private static void rotatingImage(DataOutputStream o, String name, boolean reverse) throws Exception {
		widget(o, 12, name, 0, 0, 40, 40, false, 0, -1, -1);
		o.writeInt(12);
		o.writeInt(0xFFFFFFFF);
		o.writeBoolean(false);
		o.writeBoolean(reverse);
		o.writeInt(4);
		o.writeShort(3);
		slots(o, false);
		o.writeInt(0);
	}

	@Test
	public void rotatingImageTurnsAStepEachPaintAndAReversedOneStopsAfterGoingBelowZero() throws Exception {
		DataOutputStream o = dialog("1.u", "wait", 0, 0, 2);
		rotatingImage(o, "forward", false);
		rotatingImage(o, "back", true);
		o.close();
		forms.createDialog("1.u").showDialog();
		for (int frame = 0; frame < 7; frame++) forms.paint(canvas, true);

		// forward: 90 more each paint; reversed (drawn crossed): 270 down to -90, then nothing
		verify(canvas).drawLine(20, 20, 3, 12, 630, false);
		verify(canvas).drawLine(20, 20, 3, 12, -90, true);
		verify(canvas, times(5)).drawLine(eq(20), eq(20), eq(3), eq(12), anyInt(), eq(true));
	}

	@Test
	public void rotatingImagesInTheItemsAPanelClonesFromItsTemplateTurnToo() throws Exception {
		bag(true, true);
		forms.paint(canvas, true);
		// each of the four items' copies has drawn a quarter, then half a turn
		verify(canvas, times(4)).drawLine(20, 20, 3, 12, 90, false);
		verify(canvas, times(4)).drawLine(20, 20, 3, 12, 180, false);
	}

	@Test
	public void aHorizontalPanelFillsItsGridColumnByColumn() throws Exception {
		ScrollPanel list = bag(false, false);
		assertEquals(4, list.getControls().size());
		// the second item goes below the first, the third beside it
		assertEquals(10, list.getControl(1).getLeft());
		assertEquals(60, list.getControl(1).getTop());
		assertEquals(100, list.getControl(2).getLeft());
		assertEquals(10, list.getControl(2).getTop());
	}

	@Test
	public void removingItemsKeepsTheSelectionOnItsItemOrClearsIt() throws Exception {
		ScrollPanel list = bag(false, true);
		ListItem third = (ListItem) list.getControl(2);
		tap(20, third.getTop() + 5);
		list.removeAt(0);
		assertSame(third, list.getControl(list.getSelectedIndex()));
		list.remove((ListItem) list.getControl(0));
		assertSame(third, list.getControl(list.getSelectedIndex()));
		list.remove(third);
		assertEquals(-1, list.getSelectedIndex());
	}

	@Test
	public void hidingTheOnlyFormLeavesNoActiveFormUntilItIsShownAgain() throws Exception {
		dialog("1.u", "map", 0, 0, 0).close();
		Form form = forms.createDialog("1.u");
		form.showDialog();
		forms.paint(canvas, true);
		form.hide();
		forms.paint(canvas, true);
		assertNull(forms.getActiveForm());
		form.show();
		forms.paint(canvas, true);
		assertSame(form, forms.getActiveForm());
		// the hidden form was not drawn
		verify(canvas, times(2)).fillRect(0, 0, 400, 300);
	}
}

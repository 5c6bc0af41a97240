/*
 * Drives guide triggers end to end. A manifest names a group of triggers on a dialog's control.
 * The script's canGuide callback is asked when the dialog is shown and drawn. A touch on the
 * control then finishes the group, calls the group's done callback with its id and stores the id
 * in the ".b5" record store. The helpers write the binary dialog file field by field, so widget
 * and end must match the reader's layout exactly. Both tests share the flow in guide and differ
 * only in the trigger's flags.
 */
package com.elmeRen.reserveirIST.vGfy.trigger;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;

import com.elmeRen.reserveirIST.controls.Form;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.script.EngineFixture;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.canvas.RecordStore;
import com.elmeRen.reservoirIST.canvas.Renderer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TriggerManagerTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    /**
     * Set in guide and used by shop to write the dialog file, so shop works only after guide has
     * created it.
     */
    private EngineFixture fixture;

    /** SpineWidget fields: a visible, enabled widget at (l, t), 80 x 40, without text */
    private static void widget(DataOutputStream o, int type, String name, int l, int t, boolean clickable) throws Exception {
        o.writeByte(type);
        o.writeUTF(name);
        o.writeInt(0);
        o.writeShort(l);
        o.writeShort(t);
        o.writeShort(80);
        o.writeShort(40);
        for (int i = 0; i < 4; i++) o.writeShort(0);
        o.writeBoolean(true);
        o.writeBoolean(clickable);
        o.writeBoolean(true);
        for (int i = 0; i < 3; i++) o.writeBoolean(false);
        o.writeByte(0);
        o.writeByte(-1);
        o.writeByte(-1);
        for (int i = 0; i < 5; i++) o.writeInt(0);
        o.writeByte(20);
        o.writeByte(0);
        o.writeInt(-1);
        o.writeShort(0);
        o.writeBoolean(false);
        o.writeShort(0);
    }

    /** Seven empty slots, seven flags, then the child count */
    private static void end(DataOutputStream o, int children) throws Exception {
        for (int i = 0; i < 7; i++) o.writeByte(0);
        for (int i = 0; i < 7; i++) o.writeBoolean(false);
        o.writeInt(children);
    }

    /** The "shop" dialog, a form at (10, 20) holding the button "ok" at (5, 5) */
    private Form shop(PlatformApi engine) throws Exception {
        // shop rewrites the file and builds a new dialog on each call, so the second show uses a
        // fresh form.
        DataOutputStream o = fixture.open(AssetLoader.appendNamed3(new StringBuilder(), "shop.u"));
        o.writeShort(0);
        // Type 4 is written for the form and type 3 for the button. The end(o, 1) after the form's
        // fields declares the one child written next.
        widget(o, 4, "shop", 10, 20, false);
        o.writeUTF("shop");
        o.writeBoolean(false);
        o.writeBoolean(false);
        end(o, 1);
        widget(o, 3, "ok", 5, 5, true);
        end(o, 0);
        o.close();
        return engine.getUIAddin().createDialog("shop.u");
    }

    @Test
    public void triggerFiresOnceAndItsGroupIdIsRecorded() throws Exception {
        // released by a press on the control (flag 2)
        guide(3);
    }

    @Test
    public void triggerWithoutFlag2IsFinishedByATouchOnItsControl() throws Exception {
        // Flags 1 alone: the control is found by name without the press flag, and the same touch
        // must still finish the group.
        guide(1);
    }

    private void guide(int flags) throws Exception {
        fixture = new EngineFixture(root.getRoot());
        fixture.script("var binds = 0, done = [];\n"
                + "function canGuide(control, step) { binds++; return control.getName() == 'ok' && step == 2; }\n"
                + "function guideDone(id) { done.push(id); }\n"
                + "function report() { return binds + ':' + done.join(','); }\n");
        // guide manifest: group 42 with one trigger on "shop"'s control "ok", found by name (flag
        // 1)
        DataOutputStream out = fixture.open(AssetLoader.appendPartL(new StringBuilder()));
        // Manifest fields in read order: one group, its id 42 and done callback, one trigger, then
        // the trigger's dialog, flags, control name, two -1 shorts, its callback spec and two
        // trailing zero counts.
        out.writeInt(1);
        out.writeInt(42);
        out.writeUTF("guideDone");
        out.writeInt(1);
        out.writeUTF("shop");
        out.writeShort(flags);
        out.writeUTF("ok");
        out.writeShort(-1);
        out.writeShort(-1);
        // The spec gives the script function and its step argument. canGuide returns true only for
        // control "ok" at step 2, so the 2 here is what lets the trigger bind.
        out.writeUTF("canGuide, 2");
        out.writeInt(0);
        out.writeByte(0);
        out.close();
        // the UI animation bank, empty
        EngineFixture.bank(fixture.open(AssetLoader.appendPartF(AssetLoader.appendKey(new StringBuilder(), (byte) 7))), 0);
        PlatformApi engine = fixture.start();
        Renderer g = mock(Renderer.class);

        shop(engine).showDialog();
        engine.drawFrame(g);
        // "1:" means canGuide was asked once when the dialog was shown and drawn, and no group has
        // finished yet.
        assertEquals("1:", engine.getJsBridge().callFunction("report"));
        // a touch on "ok" (15..95, 25..65 in the 400 x 240 design, twice that on the device)
        engine.onTouchDown(60, 80, 0);
        // The touch up completes the press, and the next frame reports the group as done.
        engine.onTouchUp(60, 80, 0);
        engine.drawFrame(g);
        assertEquals("1:42", engine.getJsBridge().callFunction("report"));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(
                RecordStore.getInstance(".b5").read(engine.getGameArchiveRecordID())));
        // The ".b5" record holds the count of finished groups and then their ids.
        assertEquals(1, in.readInt());
        assertEquals(42, in.readInt());

        // the finished group does not fire again
        shop(engine).showDialog();
        // binds stays at 1, so a finished group is never offered to canGuide again.
        engine.drawFrame(g);
        assertEquals("1:42", engine.getJsBridge().callFunction("report"));
    }
}

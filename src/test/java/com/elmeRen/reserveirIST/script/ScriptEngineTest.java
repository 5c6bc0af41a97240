/*
 * Checks how the script engine picks an entry in a block read from an event script file. Each test
 * writes one block of two entries and runs it through EngineFixture.runBlock in a static object on
 * map 7. It then draws a frame so that the chosen entry's SetFrameRate takes effect. The frame
 * rate left on the engine shows which entry's actions ran, and the state's pointer and running
 * flag show where the block resumes.
 */
package com.elmeRen.reserveirIST.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.canvas.Renderer;

import java.io.DataOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScriptEngineTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    /** An entry run on every match (type 0, match type 4): "no arrow key went down" == expect. */
    private static void entry(DataOutputStream out, boolean expect, int fps) throws Exception {
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(4);
        out.writeShort(-1);
        // one condition, then the action list below
        out.writeShort(1);
        out.writeShort(10); // RangeCondition: bit b, bit a, expected
        out.writeByte(3);
        out.writeByte(0);
        out.writeBoolean(expect);
        out.writeShort(1);
        out.writeShort(31); // SetFrameRate
        out.writeByte(fps);
    }

    /** An entry of the given type (0 plain, 1 else) run on every match, without conditions. */
    private static void unconditional(DataOutputStream out, int type, int fps) throws Exception {
        out.writeByte(0);
        out.writeByte(type);
        out.writeByte(4);
        out.writeShort(-1);
        // no conditions, so the entry fires whenever it is reached
        out.writeShort(0);
        out.writeShort(1);
        out.writeShort(31); // SetFrameRate
        out.writeByte(fps);
    }

    @Test
    public void firstEntryWhoseConditionHoldsRunsInSceneModuleOne() throws Exception {
        EngineFixture fixture = new EngineFixture(root.getRoot());
        PlatformApi engine = fixture.start();
        fixture.enterMap(engine);
        StringBuilder path = AssetLoader.appendInt3(new StringBuilder(), 8);
        DataOutputStream out = fixture.open(path);
        // one block, which runBlock runs as block 0, holding two entries
        out.writeShort(1);
        out.writeShort(2);
        entry(out, true, 20);
        entry(out, false, 30);
        out.close();

        ScriptState state = EngineFixture.runBlock(engine, path);
        // the second entry fired: the engine left normal play to step its actions
        assertEquals(2, state.getPointer());
        assertTrue(state.isRunning());
        assertFalse(engine.isInArtilleryIST());

        // the chosen entry's actions are stepped on this frame, after which the state stops
        // running
        engine.drawFrame(mock(Renderer.class));
        // 30 and not 20, so only the second entry's action ran although the first came before it
        assertEquals(30, engine.getFps());
        assertFalse(state.isRunning());
        assertTrue(engine.isInArtilleryIST());
    }

    @Test
    public void elseEntryIsSkippedAfterAnEntryWithoutConditionsFired() throws Exception {
        EngineFixture fixture = new EngineFixture(root.getRoot());
        PlatformApi engine = fixture.start();
        fixture.enterMap(engine);
        StringBuilder path = AssetLoader.appendInt3(new StringBuilder(), 8);
        DataOutputStream out = fixture.open(path);
        out.writeShort(1);
        out.writeShort(2);
        unconditional(out, 0, 20);
        unconditional(out, 1, 30);
        out.close();

        ScriptState state = EngineFixture.runBlock(engine, path);
        engine.drawFrame(mock(Renderer.class));
        // 20, so the plain entry fired and the else entry's 30 was never applied
        assertEquals(20, engine.getFps());
        // the next run resumes at the else entry, which is skipped: the block ends
        state.run(engine.getScriptAddin());
        assertEquals(0, state.getPointer());
        assertFalse(state.isRunning());
    }
}

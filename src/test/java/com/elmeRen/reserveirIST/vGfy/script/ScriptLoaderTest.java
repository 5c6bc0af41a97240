/*
 * Writes AI chain 3 as four branches, gives a StaticObject that chain through its baseInfo,
 * updates the actor twice and checks the first four properties. With props[0] = 5, branch one sets
 * property 0 to 7. Branch two is the else of a branch that matched, so it is skipped. Branch three
 * needs 6 or 4, neither of which holds. Branch four has no conditions and adds 1 on every run.
 */
package com.elmeRen.reserveirIST.vGfy.script;

import static org.junit.Assert.assertArrayEquals;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.script.EngineFixture;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.scene.actor.StaticObject;
import com.elmeRen.reservoirIST.canvas.AssetLoader;

import java.io.DataOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScriptLoaderTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    /** ValueCompareCondition: the actor's props[0] == value */
    private static void propEquals(DataOutputStream out, int value) throws Exception {
        out.writeShort(20);
        out.writeShort(-1);
        out.writeByte(0);
        out.writeByte(2);
        out.writeInt(value);
    }

    /** ModifyVarCommand on the actor's variable: op 0 adds, 1 sets */
    private static void setVar(DataOutputStream out, int var, int op, int value) throws Exception {
        out.writeShort(1);
        out.writeShort(31);
        out.writeShort(-1);
        out.writeByte(var);
        out.writeByte(op);
        out.writeInt(value);
        out.writeInt(0);
    }

    @Test
    public void actorRunsItsChainEveryUpdate() throws Exception {
        EngineFixture fixture = new EngineFixture(root.getRoot());
        PlatformApi engine = fixture.start();
        DataOutputStream out = fixture.open(AssetLoader.appendShort3(new StringBuilder(), (short) 3));
        // Four branches follow in this file.
        out.writeShort(4);
        // matches: sets variable 0
        out.writeByte(0);
        out.writeByte(0);
        out.writeShort(1);
        propEquals(out, 5);
        setVar(out, 0, 1, 7);
        // else-branch of a branch that matched: skipped
        out.writeByte(1);
        out.writeByte(0);
        out.writeShort(1);
        propEquals(out, 5);
        setVar(out, 1, 1, 9);
        // any of two conditions, neither holds
        out.writeByte(0);
        out.writeByte(1);
        out.writeShort(2);
        propEquals(out, 6);
        propEquals(out, 4);
        setVar(out, 2, 1, 4);
        // no conditions: always runs
        out.writeByte(0);
        out.writeByte(0);
        out.writeShort(0);
        setVar(out, 3, 0, 1);
        out.close();

        BattleActor actor = new StaticObject(engine.getSceneAddin());
        // Every condition compares this value 5.
        actor.props = new int[] { 5 };
        short[] baseInfo = new short[28];
        baseInfo[10] = -1;
        // Index 17 selects chain 3, the file written above.
        baseInfo[17] = 3;
        // the actor takes its chain from the engine's ScriptLoader
        actor.update(baseInfo, null, null);
        actor.update();
        actor.update();
        // Property 3 is 2 because the unconditional branch added 1 on each of the two updates;
        // properties 1 and 2 stay 0 because their branches never ran.
        assertArrayEquals(new short[] { 7, 0, 0, 2 }, java.util.Arrays.copyOf(actor.properties, 4));
    }
}

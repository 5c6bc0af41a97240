package com.elmeRen.reserveirIST.script.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.input.FlagChecker;
import com.elmeRen.reserveirIST.script.EngineFixture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScriptHostTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    @Test
    public void jsFunctionsAreCalledAndJavaCallbacksReachJs() throws Exception {
        EngineFixture fixture = new EngineFixture(root.getRoot());
        // The source is written before start, because the engine evaluates it while linking.
        fixture.script("function add(a, b) { return a + b; }\n"
                + "function onItem(list) { list.add('seen ' + list.size()); }\n"
                + "function onPaid(code, count, item) { Packages." + PlatformApi.class.getName()
                + ".resetEngineState().keyPressed(66); }\n");
        PlatformApi engine = fixture.start();

        // the source was evaluated while the engine linked its modules
        assertEquals(5.0, engine.getJsBridge().callFunction("add", 2, 3));
        // a listener the JS-facing API hands out calls the function of that name
        List<String> list = new ArrayList<String>();
        engine.createCallbackListener("onItem").accept(list);
        assertEquals(Arrays.asList("seen 0"), list);
        // an (int, int, Object) callback calls its function, then the flag check sees the key it
        // pressed (Enter, bit 16)
        engine.jsCallbacks.timerBinding("onPaid").onEvent(1, 2, null);
        // 65536 is 1 << 16, the Enter bit.
        assertTrue(FlagChecker.isSet(65536));
    }

    @Test(expected = NoSuchMethodException.class)
    public void unknownFunctionThrows() throws Exception {
        EngineFixture fixture = new EngineFixture(root.getRoot());
        fixture.script("var x = 1;");
        // The source defines only a variable, so there is no function "missing" to call.
        fixture.start().getJsBridge().callFunction("missing");
    }
}

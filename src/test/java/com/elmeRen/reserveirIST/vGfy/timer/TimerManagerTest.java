/*
 * Checks the countdown timers held by engine add-in 15. A timer made through the manager runs its
 * script callback once the frame finds it expired, and save writes every timer to the ".b6" record
 * store under the game's archive record. The second test writes such a record by hand before the
 * engine starts and reads the timer back. Both tests therefore pin the same field order: a count,
 * then per timer its id, value, a boolean, seconds, a start time in milliseconds and the callback
 * name.
 */
package com.elmeRen.reserveirIST.vGfy.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.script.EngineFixture;
import com.elmeRen.reservoirIST.canvas.RecordStore;
import com.elmeRen.reservoirIST.canvas.Renderer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimerManagerTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    @Test
    public void expiredTimerCallsItsScriptAndIsSavedToB6() throws Exception {
        EngineFixture fixture = new EngineFixture(root.getRoot());
        fixture.script("function onTimer(timer, elapsed) { timer.setValue(timer.getValue() + 5); }");
        PlatformApi engine = fixture.start();
        // The cast fails if add-in index 15 holds anything other than the timer manager.
        TimerManager timers = (TimerManager) engine.getAddin(15);
        // Id 4 with zero seconds, so the first frame tick past the 200 ms gate already finds it
        // expired; the boolean is read back as false after save.
        CountdownTimer timer = timers.create(4, 0, false, "onTimer");

        // timers are ticked by the frame, at most every 200 ms
        Thread.sleep(250);
        engine.drawFrame(mock(Renderer.class));
        // The callback adds 5 to the value, so 5 means it ran once on a value that started at 0.
        assertEquals(5, timer.getValue());
        assertTrue(timer.isStopped());

        timers.save();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(
                RecordStore.getInstance(".b6").read(engine.getGameArchiveRecordID())));
        assertEquals(1, in.readInt());
        assertEquals(4, in.readInt());
        assertEquals(5, in.readInt());
        assertFalse(in.readBoolean());
        assertEquals(0, in.readInt());
        // The stopped timer is saved with 0 seconds and a start time of 0.
        assertEquals(0, in.readLong());
        assertEquals("onTimer", in.readUTF());
    }

    @Test
    public void savedTimersAreRestoredWhenTheEngineStarts() throws Exception {
        EngineFixture fixture = new EngineFixture(root.getRoot());
        // The start time is the wall clock now, so the restored timer should have nearly all of
        // its 60 seconds left.
        long start = System.currentTimeMillis();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(1);
        out.writeInt(9);
        out.writeInt(3);
        out.writeBoolean(true);
        out.writeInt(60);
        out.writeLong(start);
        out.writeUTF("onTimer");
        // Record 0 is written before the engine starts, so the restore done at start finds it.
        RecordStore.getInstance(".b6").write(0, bytes.toByteArray(), 0, bytes.size());

        TimerManager timers = (TimerManager) fixture.start().getAddin(15);
        CountdownTimer timer = timers.getTimer(9);
        assertEquals(3, timer.getValue());
        assertFalse(timer.isStopped());
        // The bounds read getSeconds as milliseconds left: 60 s saved minus the time since start.
        // The lower bound allows up to ten seconds of startup.
        long left = timer.getSeconds();
        assertTrue(left > 50000 && left <= 60000);
    }
}

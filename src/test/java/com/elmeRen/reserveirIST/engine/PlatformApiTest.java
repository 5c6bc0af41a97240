/*
 * Tests PlatformApi: packing two ints into a long and unpacking them, and writing a record file
 * through its streams and reading it back.
 */
package com.elmeRen.reserveirIST.engine;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.elmeRen.base.io.RecordWriter;
import com.elmeRen.reservoirIST.canvas.RecordStore;
import com.elmeRen.reservoirIST.headIST.Application;

import java.io.DataInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformApiTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	@Test
	public void combineLongTakesHighThenLow() {
		PlatformApi api = new PlatformApi();
		long value = api.combineLong(1, -2);
		// The high int 1 fills the upper 32 bits and -2 fills the lower 32 bits as 0xFFFFFFFE;
		// separateLongLow gives back the signed -2.
		assertEquals(0x00000001FFFFFFFEL, value);
		assertEquals(1, api.separateLongHigh(value));
		assertEquals(-2, api.separateLongLow(value));
	}

	@Test
	public void dataWrittenToTheRecordDirectoryReadsBack() throws Exception {
		Application app = mock(Application.class);
		when(app.getFilesDirPath()).thenReturn(root.getRoot().getPath() + "/");
		// Reset comes before initialize so the store uses this test's mocked files directory.
		RecordStore.reset();
		RecordStore.initialize(app);
		// the records made at engine start create the directory
		root.newFolder("record");
		PlatformApi api = new PlatformApi();
		RecordWriter out = api.newDataOutputStream("save.dat");
		out.writeUTF("hero");
		out.writeInt(7);
		out.close();
		DataInputStream in = api.newDataInputStream("save.dat");
		assertEquals("hero", in.readUTF());
		assertEquals(7, in.readInt());
		in.close();
	}
}

/*
 * Checks where AssetLoader.readBytes looks for a file. A copy under the app's storage root wins
 * over the one bundled in the assets, the assets are used when storage has none, and a name found
 * in neither gives null. The asset manager is a mock that opens only "data/level.bin" and throws
 * FileNotFoundException for every other path.
 */
package com.elmeRen.reservoirIST.canvas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.elmeRen.U7pN.codec.KeyConfig;
import com.elmeRen.reservoirIST.headIST.Application;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetLoaderTest {

    @Test
    public void storageRootIsReadBeforeTheAssets() throws Exception {
        KeyConfig.hexKey = "235689235689235689235689";
        File root = Files.createTempDirectory("root").toFile();
        byte[] bundled = "the copy bundled in the assets".getBytes(StandardCharsets.UTF_8);
        byte[] stored = "the copy that an update left in storage".getBytes(StandardCharsets.UTF_8);

        AssetManager assets = mock(AssetManager.class);
        // The catch-all stub comes first, so that Mockito's later, more specific stub overrides it
        // for that one path.
        doThrow(new FileNotFoundException()).when(assets).open(anyString());
        doAnswer(i -> new ByteArrayInputStream(bundled)).when(assets).open("data/level.bin");
        Resources resources = mock(Resources.class);
        when(resources.getAssets()).thenReturn(assets);
        Application app = mock(Application.class);
        when(app.getResources()).thenReturn(resources);
        when(app.getStorageRoot()).thenReturn(root.getPath() + "/");
        AssetLoader.init(app);
        // With prefix 0 set to "data/", "level.bin" maps to the one asset path the mock serves.
        AssetLoader.prefixes[0] = "data/";

        assertArrayEquals(bundled, AssetLoader.readBytes("level.bin"));
        try (FileOutputStream out = new FileOutputStream(new File(root, "level.bin"))) {
            out.write(stored);
        }
        assertArrayEquals(stored, AssetLoader.readBytes("level.bin"));
        // missing.bin throws in the assets and has no file under root, and readBytes turns that
        // into null.
        assertNull(AssetLoader.readBytes("missing.bin"));
    }
}

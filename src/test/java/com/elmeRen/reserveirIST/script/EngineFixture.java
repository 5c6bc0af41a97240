package com.elmeRen.reserveirIST.script;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.elmeRen.U7pN.codec.KeyConfig;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.tween.Handler2;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.canvas.GameFont;
import com.elmeRen.reservoirIST.canvas.RecordStore;
import com.elmeRen.reservoirIST.headIST.Application;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the engine as the host does (PlatformApi, setApplication, initialize) behind the hidden
 * parts: the test's own key and asset tables, every asset a file the test writes to the storage
 * root, and a mocked host Application.
 */
public final class EngineFixture {
    public final File root;
    public final Application app;

    public EngineFixture(File root) throws Exception {
        this.root = root;
        app = assets(root);
        RecordStore.reset();
        RecordStore.initialize(app);
        // the dialog modules take the default font, which the renderer loads before the engine
        Field fonts = GameFont.class.getDeclaredField("fonts");
        fonts.setAccessible(true);
        fonts.set(null, new GameFont[1]);
        // every table entry names itself, so each asset has its own file name
        for (int i = 0; i < 15; i++) {
            AssetLoader.prefixes[i] = "p" + i + "_";
        }
        for (int i = 0; i < 14; i++) {
            AssetLoader.suffixes[i] = "s" + i + "_";
            AssetLoader.tails[i] = "_t" + i;
        }
        for (int i = 0; i < 17; i++) {
            AssetLoader.fragments[i] = "f" + i;
        }
    }

    /**
     * Points AssetLoader at the files under root through a mocked host, behind the test's own key,
     * with empty name tables.
     */
    public static Application assets(File root) {
        KeyConfig.hexKey = "235689235689235689235689";
        Application app = mock(Application.class);
        when(app.getResources()).thenReturn(RuntimeEnvironment.getApplication().getResources());
        when(app.getStorageRoot()).thenReturn(root.getPath());
        when(app.getFilesDirPath()).thenReturn(root.getPath() + "/");
        when(app.getLanguage()).thenReturn("en");
        AssetLoader.init(app);
        AssetLoader.prefixes = new String[15];
        AssetLoader.suffixes = new String[14];
        AssetLoader.tails = new String[14];
        AssetLoader.fragments = new String[17];
        return app;
    }

    public DataOutputStream open(StringBuilder name) throws Exception {
        return new DataOutputStream(new FileOutputStream(new File(root, name.toString())));
    }

    /** The JS source ScriptHost evaluates while the engine links it. */
    public void script(String source) throws Exception {
        DataOutputStream out = open(AssetLoader.appendPartD(new StringBuilder()));
        out.write(source.getBytes("UTF-8"));
        out.close();
    }

    public PlatformApi start() throws Exception {
        // headers of the tile sheets (none) and of the scene's animation bank (8 empty slots)
        DataOutputStream out = open(AssetLoader.appendPartG(new StringBuilder()));
        out.writeShort(1);
        out.writeShort(0);
        out.close();
        out = open(AssetLoader.appendPartF(AssetLoader.appendKey(new StringBuilder(), (byte) 3)));
        out.writeShort(0);
        out.writeShort(-1);
        out.writeShort(8);
        out.close();
        PlatformApi engine = new PlatformApi();
        engine.setApplication(app);
        engine.initialize(800, 480, 400, 240);
        return engine;
    }

    /** Map 7: 4 x 3 tiles of 16 px without sprite sheets. */
    public void writeMap() throws Exception {
        DataOutputStream out = open(AssetLoader.appendInt2(new StringBuilder(), 7));
        out.writeInt(1);
        for (int v : new int[] { 16, 16, 4, 3, 1, 1, 0x8000, 1, 0, 0 }) out.writeShort(v);
        out.writeInt(3);
        for (int v : new int[] { -1, 0, 0 }) out.writeShort(v);
        for (int i = 0; i < 26; i++) out.writeShort(0);
        out.close();
    }

    /** Enters map 7 with no event scripts and no actors. */
    public void enterMap(PlatformApi engine) throws Exception {
        writeMap();
        DataOutputStream out = open(AssetLoader.appendInt3(new StringBuilder(), 7));
        out.writeShort(0);
        out.close();
        out = open(AssetLoader.appendInt4(new StringBuilder(), 7));
        out.writeBoolean(true);
        out.writeBoolean(true);
        out.writeShort(0);
        out.writeShort(0);
        out.close();
        engine.getSceneAddin().spawnScene(7, mock(Handler2.class), 0, 100);
        engine.switchScene(0);
    }
}

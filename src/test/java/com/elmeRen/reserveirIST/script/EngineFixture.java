package com.elmeRen.reserveirIST.script;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.elmeRen.U7pN.codec.KeyConfig;
import com.elmeRen.gl.GL20StandIn;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.tween.Handler2;
import com.elmeRen.reserveirIST.vGfy.scene.actor.StaticObject;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.canvas.GameFont;
import com.elmeRen.reservoirIST.canvas.GdxResourcesTest;
import com.elmeRen.reservoirIST.canvas.RecordStore;
import com.elmeRen.reservoirIST.headIST.Application;
import com.elmeRen.reservoirIST.headIST.GameRenderer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the engine as the host does (PlatformApi, setApplication, initialize) behind the hidden
 * parts: the test's own key and asset tables, every asset a file the test writes to the storage
 * root, and a mocked host Application.
 */
public final class EngineFixture {
    public final File root;
    public final Application app;

    /**
     * The order matters: assets() swaps in empty name tables, so the loops below that fill them
     * must come after it, and RecordStore is reset before it is initialised on the new host.
     */
    public EngineFixture(File root) throws Exception {
        this.root = root;
        app = assets(root);
        RecordStore.reset();
        RecordStore.initialize(app);
        // the dialog modules take the default font, which the renderer loads before the engine
        // (kept when the test loaded one: loadFont)
        Field fonts = GameFont.class.getDeclaredField("fonts");
        fonts.setAccessible(true);
        // Only set while still null, so a font table loaded by loadFont survives every fixture
        // made after it.
        if (fonts.get(null) == null) {
            fonts.set(null, new GameFont[1]);
        }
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
     * Loads the font the gdx jar ships (arial-15, size 15) as the renderer does before the engine,
     * on libGDX's Android backend with the GL stand-in; fixtures made after it keep it. Tests using
     * it run with {@code @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages =
     * "com.badlogic.gdx.backends.android")} and end with GameFont.disposeAll().
     */
    public static void loadFont(File root) throws Exception {
        Robolectric.buildActivity(GdxResourcesTest.Host.class).setup();
        GL20StandIn.install();
        // This fixture fills the name tables before the font list is named. The list holds one
        // font: file "arial-15.fnt" at size 15.
        DataOutputStream out = new EngineFixture(root).open(AssetLoader.appendPartC(new StringBuilder()));
        out.writeShort(1);
        out.writeUTF("arial-15.fnt");
        out.writeByte(15);
        out.close();
        new File(root, "fonts").mkdir();
        for (String file : new String[] { "arial-15.fnt", "arial-15.png" }) {
            Files.copy(Gdx.class.getResourceAsStream("utils/" + file), new File(root, "fonts/" + file).toPath());
        }
        // the fonts' folder under the storage root
        AssetLoader.prefixes[1] = "/";
        // Runs after the copies and the prefix change, since it needs both the list and the copied
        // files.
        GameFont.loadAll("fonts");
    }

    /**
     * Writes the dialogs' animation bank (no clips) and dialog name: form title (400 x 240) holding
     * LeafItem "text" whose box is {left, top, width, height, then its client area's}, in font 0 at
     * 15 px, white, aligned by align.
     */
    public static void dialog(File root, String name, String title, int align, int... box) throws Exception {
        // bank() closes the stream itself, so each bank is written to a fresh one.
        bank(open(root, AssetLoader.appendPartF(AssetLoader.appendKey(new StringBuilder(), (byte) 7))), 0);
        DataOutputStream out = open(root, AssetLoader.appendNamed3(new StringBuilder(), name));
        out.writeShort(0);
        // Type 4 is the form; its box is 0, 0, 400, 240 and its client area is all zeros.
        widget(out, 4, title, 0, 0, 0, 400, 240, 0, 0, 0, 0);
        out.writeUTF(title);
        out.writeBoolean(false);
        out.writeBoolean(false);
        out.write(new byte[14]);
        // The form's one child, the text leaf written next.
        out.writeInt(1);
        // box is passed through as is, so it must hold the eight values the doc lists.
        widget(out, 1, "text", align, box);
        out.write(new byte[14]);
        out.writeInt(0);
        out.close();
    }

    /** SpineWidget.readFields */
    private static void widget(DataOutputStream out, int type, String name, int align, int... box) throws Exception {
        out.writeByte(type);
        out.writeUTF(name);
        out.writeInt(0);
        // One short per value, eight in all for a full box.
        for (int v : box) out.writeShort(v);
        for (boolean b : new boolean[] { true, true, true, false, false, false }) out.writeBoolean(b);
        out.write(new byte[] { 0, -1, -1 });
        // The last colour is the white text.
        for (int c : new int[] { 0, 0, 0, 0, 0xFFFFFFFF }) out.writeInt(c);
        out.write(new byte[] { 15, 0 });
        out.writeInt(-1);
        out.writeShort(align);
        out.writeBoolean(false);
        out.writeShort(0);
    }

    /**
     * Points AssetLoader at the files under root through a mocked host, behind the test's own key,
     * with empty name tables.
     */
    public static Application assets(File root) {
        // Set before AssetLoader.init so the loader runs behind this key.
        KeyConfig.hexKey = "235689235689235689235689";
        Application app = mock(Application.class);
        when(app.getResources()).thenReturn(RuntimeEnvironment.getApplication().getResources());
        when(app.getStorageRoot()).thenReturn(root.getPath());
        when(app.getFilesDirPath()).thenReturn(root.getPath() + "/");
        when(app.getLanguage()).thenReturn("en");
        AssetLoader.init(app);
        // Replaced after init, so anything init put there is dropped and every entry stays null
        // until the caller fills it.
        AssetLoader.prefixes = new String[15];
        AssetLoader.suffixes = new String[14];
        AssetLoader.tails = new String[14];
        AssetLoader.fragments = new String[17];
        return app;
    }

    public DataOutputStream open(StringBuilder name) throws Exception {
        return open(root, name);
    }

    /** A stream writing the file name under root. */
    public static DataOutputStream open(File root, CharSequence name) throws IOException {
        return new DataOutputStream(new FileOutputStream(file(root, name)));
    }

    /** The file name under root, its folders made. */
    public static File file(File root, CharSequence name) {
        File f = new File(root, name.toString());
        // root is always the parent, so getParentFile is never null; mkdirs makes any folders
        // named inside name.
        f.getParentFile().mkdirs();
        return f;
    }

    /**
     * Starts libGDX's Android backend on the GL stand-in, with this thread as the GL thread. Tests
     * using it run with the {@code @Config} that loadFont names.
     */
    public static GL20 startGdx() {
        Robolectric.buildActivity(GdxResourcesTest.Host.class).setup();
        GL20 gl = GL20StandIn.install();
        // Marks the test thread as the GL thread, so engine code that checks mainThread accepts
        // calls made from here.
        GameRenderer.mainThread = Thread.currentThread();
        return gl;
    }

    /** Writes and closes an animation bank's header: no sheets, no stream names, the given number of clips. */
    public static void bank(DataOutputStream out, int clips) throws Exception {
        // Header: 0 sheets, -1 for no stream names, then the clip count.
        out.writeShort(0);
        out.writeShort(-1);
        out.writeShort(clips);
        out.close();
    }

    /**
     * Writes a clip of the given type, looping and interruptible, with the given tracks: each the
     * extra ticks of its frames (frames without rects, at 100 per cent, without parts).
     */
    public static void clip(DataOutputStream out, int type, int[]... tracks) throws Exception {
        out.writeByte(type);
        out.writeBoolean(true);
        out.writeBoolean(true);
        out.writeShort(tracks.length);
        for (int[] track : tracks) {
            out.writeShort(track.length);
            for (int extraTicks : track) {
                // Six flags per frame, all true.
                for (int i = 0; i < 6; i++) out.writeBoolean(true);
                // The two 100s are the per cent values the doc names; extraTicks is the second
                // short.
                for (int v : new int[] { 0, extraTicks, 100, 100 }) out.writeShort(v);
                out.writeByte(0);
                for (int i = 0; i < 5; i++) out.writeShort(0);
            }
        }
    }

    /**
     * Writes the scene config: the template count and the bag's capacities for goods and
     * equipment; hero 0, no hero list, hero level 1, no actor data.
     */
    public void sceneConfig(int templates, int goods, int equipment) throws Exception {
        DataOutputStream out = open(AssetLoader.appendPartH(new StringBuilder()));
        out.writeInt(templates);
        out.writeInt(goods);
        out.writeInt(equipment);
        out.writeShort(0);
        out.writeByte(0);
        out.writeByte(0);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(0);
        // Hero level 1.
        out.writeShort(1);
        out.writeShort(0);
        out.close();
    }

    /** Runs block 0 of the event script at path in a static object of the scene, as a map's script runs. */
    public static ScriptState runBlock(PlatformApi engine, StringBuilder path) throws Exception {
        ScriptEngine scripts = engine.getScriptAddin();
        ScriptBlock[] blocks = scripts.loadScript(path.toString());
        // The block runs in a static object, as a map's script does; the file must hold at least
        // one block.
        ScriptState state = new StaticObject(engine.getSceneAddin());
        state.setBlock(blocks[0]);
        state.run(scripts);
        return state;
    }

    /** The JS source ScriptHost evaluates while the engine links it. */
    public void script(String source) throws Exception {
        DataOutputStream out = open(AssetLoader.appendPartD(new StringBuilder()));
        // Raw UTF-8 bytes with no length prefix, unlike writeUTF.
        out.write(source.getBytes("UTF-8"));
        out.close();
    }

    /**
     * The headers are written before initialize so the files exist when the engine starts.
     */
    public PlatformApi start() throws Exception {
        // headers of the tile sheets (none) and of the scene's animation bank (8 empty slots)
        DataOutputStream out = open(AssetLoader.appendPartG(new StringBuilder()));
        out.writeShort(1);
        out.writeShort(0);
        out.close();
        bank(open(AssetLoader.appendPartF(AssetLoader.appendKey(new StringBuilder(), (byte) 3))), 8);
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
        // 26 = 12 + 2 + 12, the layout TileMapTest writes, here with all twelve attributes 0.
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
        // Map 7 matches the map, script and actor files written above.
        engine.getSceneAddin().spawnScene(7, mock(Handler2.class), 0, 100);
        engine.switchScene(0);
    }
}

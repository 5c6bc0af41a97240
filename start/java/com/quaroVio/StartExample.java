package com.quaroVio;

import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.ShadowAndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.elmeRen.U7pN.codec.KeyConfig;
import com.elmeRen.control.Control;
import com.elmeRen.gl.GL20StandIn;
import com.elmeRen.reIST.shaftIST.stealthIST.AdManager;
import com.elmeRen.resource.Alphabet;
import com.elmeRen.reserveirIST.controls.Form;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.ui.controls.message.MessageManager;
import com.elmeRen.reserveirIST.vGfy.binary.Consumable;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reservoirIST.canvas.AssetLoader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start example: launches FlameIST under Robolectric as a device would and plays the host's
 * part of libGDX (DESIGN.md "libGDX under Robolectric"): the GL stand-in, the GL thread's calls
 * (AndroidGraphics.onSurfaceChanged, then onDrawFrame each 1/60 s of Robolectric's clock), touches
 * and the back key through libGDX's input. It begins behind the hidden parts
 * (KeyConfig.hexKey, AssetLoader's tables and the Alphabet symbols are its own; nothing hidden is
 * decoded) on data its generator writes in the readers' formats, and prints what the program did.
 * Run: mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android",
        qualifiers = "w800dp-h480dp-land-mdpi")
public class StartExample {
    /**
     * The design size is half the screen in each direction, so touch scales design coordinates by
     * 2; 1000 / 60 truncates to 16 ms.
     */
    static final int WIDTH = 800, HEIGHT = 480, DESIGN_WIDTH = 400, DESIGN_HEIGHT = 240, FRAME_MS = 1000 / 60;

    @Test
    public void start() throws Exception {
        // 400 frames at 16 ms: about 6.4 s of Robolectric's clock.
        run(400);
    }

    /** Runs the start for the given number of frames and returns all it printed. */
    public static String run(int frames) throws Exception {
        final ByteArrayOutputStream seen = new ByteArrayOutputStream();
        final PrintStream console = System.out;
        // Each byte goes both to the console and to seen; autoflush keeps the two in step.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                seen.write(b);
            }
        }, true));
        try {
            new StartExample().play(frames);
        } finally {
            // Restored in finally so a failing run leaves System.out as it was.
            System.setOut(console);
        }
        return seen.toString("UTF-8");
    }

    private View view;
    private final List<Form> shown = new ArrayList<Form>();
    private WorldMap map;
    private int goods;
    private boolean normalPlay = true;
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
    private final Set<ShadowMediaPlayer> heard = new HashSet<ShadowMediaPlayer>();
    private DataSource alert;
    /**
     * -1 while no message is scrolling, else the frame it started on.
     */
    private int messageFrom = -1;

    private void play(int frames) throws Exception {
        // The tables must be set before init and before the generator, which names its files from
        // them.
        names();
        // no fixed address is called: the promo config request goes to a closed port here
        AdManager.promoConfigUrl = "http://127.0.0.1:9/ad";
        ActivityController<FlameIST> controller = Robolectric.buildActivity(FlameIST.class);
        // gives AssetLoader the storage root the data is written to (no key yet: no key table read)
        KeyConfig.hexKey = null;
        AssetLoader.init(controller.get());
        // Set after init, while setup's reads still see it.
        KeyConfig.hexKey = "235689235689235689235689";
        Data data = new Data(controller.get());
        data.write();
        // the device: it holds the app's assets, as with the APK, and plays the game's sound
        controller.get().getAssets().addAssetPath(data.apk());
        alert = DataSource.toDataSource(AssetLoader.getRootFile("data/res/alert.ogg").getPath());
        // Registered before setup, so the player the game creates for this file finds a 500 ms
        // length.
        ShadowMediaPlayer.addMediaInfo(alert, new ShadowMediaPlayer.MediaInfo(500, 0));
        // Every player the game makes is kept, so observe can spot the one that starts.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        FlameIST game = controller.setup().get();
        AndroidGraphics graphics = (AndroidGraphics) game.getGraphics();
        view = graphics.getView();
        GL20StandIn.install();
        // the GL thread: the surface's size (create, then resize), then a frame each 1/60 s
        GL10 surface = mock(GL10.class);
        graphics.onSurfaceChanged(surface, WIDTH, HEIGHT);
        System.out.println("host: started, " + WIDTH + "x" + HEIGHT + " screen, " + frames + " frames");
        // the player: after a second on the title taps Start, then OK and Sound on the bag dialog,
        // then presses back once OK's message is gone (messages move only while a dialog is up)
        String[] taps = { "title", "start", "bag", "ok", "bag", "sound" };
        // taps holds pairs of dialog title and control name; tap steps by 2 through them.
        int tap = 0;
        boolean back = false;
        for (int frame = 0; frame < frames; frame++) {
            Form active = PlatformApi.resetEngineState().getUIAddin().getActiveForm();
            // frame * 16 >= 1000 first holds at frame 63, about a second in.
            if (tap < taps.length && frame * FRAME_MS >= 1000 && active != null
                    && taps[tap].equals(active.getTitle())) {
                touch(active.getControl(taps[tap + 1]));
                tap += 2;
            } else if (tap == taps.length && !back && messageFrom < 0) {
                // The back key is sent once, only after every tap and only while no message is
                // scrolling.
                back = key(KeyEvent.KEYCODE_BACK);
            }
            // runnables, input events, render, then frame time and frames per second
            graphics.onDrawFrame(surface);
            // Advances the main looper's clock by one frame, running whatever was due on it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
            observe(frame);
        }
        System.out.println("host: " + frames + " frames drawn, " + Gdx.graphics.getFramesPerSecond() + " fps");
    }

    /** Sets AssetLoader's tables and the Alphabet symbols to this example's own names. */
    static void names() {
        // The order is the index the program reads by: Data.write names its first two files after
        // fragments[0] and [1], and fragments[14] is never written.
        AssetLoader.prefixes = new String[] { "", "img/", "shader/", "scene/", "lang/", "map/", "data/", "ui/",
                "named/", "ai/", "res/", "geometry/", "effect/", "sprite/", "event/" };
        AssetLoader.suffixes = new String[] { "clip", "sheet", "", "map", "level", "custom", "chain", "int",
                "event", "", "tex", "tex-", "text", "text2" };
        AssetLoader.tails = new String[14];
        Arrays.fill(AssetLoader.tails, "");
        Alphabet.symbols = new String[62];
        for (int i = 0; i < 62; i++) Alphabet.symbols[i] = "s" + i;
        Alphabet.symbols[5] = "none";
        Alphabet.symbols[17] = "true";
        Alphabet.symbols[18] = "null";
        AssetLoader.fragments = new String[] { "display", "update", "bank", "index", "keys", "sheets", "scene",
                "database", "geometry", "effects", "sprites", "guide", "fonts", "main.js", "signature.xml",
                "fill.png", "splash.png" };
    }

    /** A tap on the middle of the control, in screen pixels, through the view's touch listener. */
    private void touch(Control control) {
        // Design to screen pixels, multiplying before dividing to keep precision: a centre at
        // design 200,120 becomes 400,240.
        int x = (control.getLeftToScreen() + control.getWidth() / 2) * WIDTH / DESIGN_WIDTH;
        int y = (control.getTopToScreen() + control.getHeight() / 2) * HEIGHT / DESIGN_HEIGHT;
        System.out.println("host: touch on '" + control.getName() + "' at " + x + "," + y);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up is stamped 50 ms after down, far short of a long press, so this is a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private boolean key(int code) {
        System.out.println("host: back key");
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // Returning true makes play send the back key only once.
        return true;
    }

    /** Prints what changed in the program's own state this frame. */
    private void observe(int frame) throws Exception {
        PlatformApi engine = PlatformApi.resetEngineState();
        WorldMap scene = engine.getSceneAddin().getCurrentScene();
        if (scene != null && scene != map) {
            map = scene;
            System.out.println("frame " + frame + ": scene entered: map " + engine.getSceneAddin().getCurSceneId()
                    + ", " + scene.getAllObjects().size() + " actors, hero at " + WorldMap.getCurrentObject().getX()
                    + "," + WorldMap.getCurrentObject().getY());
        }
        for (ShadowMediaPlayer player : players) {
            // heard.add is true only the first time, so each started player is printed once.
            if (player.getState() == ShadowMediaPlayer.State.STARTED && heard.add(player)) {
                System.out.println("frame " + frame + ": sound asked for: "
                        + (player.getDataSource().equals(alert) ? "alert.ogg" : player.getDataSource()) + ", playing");
            }
        }
        for (Form form : engine.getUIAddin().getForms()) {
            if (!shown.contains(form)) {
                shown.add(form);
                System.out.println("frame " + frame + ": dialog shown: " + form.getTitle() + ", texts:"
                        + texts(form, new StringBuilder()));
            }
        }
        // Iterates a copy because forms are removed from shown inside the loop.
        for (Form form : new ArrayList<Form>(shown)) {
            if (!engine.getUIAddin().getForms().contains(form)) {
                shown.remove(form);
                System.out.println("frame " + frame + ": dialog closed: " + form.getTitle());
            }
        }
        // Prints each change of isInArtilleryIST; normalPlay starts true, so only a change is
        // reported.
        if (engine.isInArtilleryIST() != normalPlay) {
            normalPlay = !normalPlay;
            System.out.println("frame " + frame + (normalPlay ? ": normal play" : ": event script running"));
        }
        // the scrolling messages MessageManager keeps (private) for their lifetime
        Field active = MessageManager.class.getDeclaredField("activeMessages");
        active.setAccessible(true);
        boolean scrolling = !((List<?>) active.get(MessageManager.getInstance())).isEmpty();
        // Counts frames from the first with a message to the first without one; the test compares
        // that count with 2 * fps.
        if (scrolling && messageFrom < 0) {
            messageFrom = frame;
            System.out.println("frame " + frame + ": message scrolling at " + Gdx.graphics.getFramesPerSecond() + " fps");
        } else if (!scrolling && messageFrom >= 0) {
            System.out.println("frame " + frame + ": message gone after " + (frame - messageFrom) + " frames");
            messageFrom = -1;
        }
        // goods starts at 0, so the first line is printed when the herb count first moves off 0.
        int count = ((Consumable) engine.getGameDataAddin().getGoodsDatas()[0]).getCount();
        if (count != goods) {
            goods = count;
            System.out.println("frame " + frame + ": item given: goods 0, now " + count + " in the bag");
        }
    }

    /** The game's JavaScript: the title, entering the map, and the functions the bag dialog calls. */
    static final String SCRIPT = "var api = Packages.com.elmeRen.reserveirIST.engine.PlatformApi.resetEngineState();\n"
            + "api.debugPrint('script: loaded; showing the title dialog');\n"
            + "api.getUIAddin().createDialog('0.u').showDialog();\n"
            + "function title_onLoad(form, e) {\n"
            + "  api.debugPrint('script: title_onLoad');\n"
            + "  form.getControl('start').addMouseUp('onStart');\n"
            + "}\n"
            + "function onStart(button, e) {\n"
            + "  api.debugPrint('script: onStart - the start button was touched; entering map 1');\n"
            + "  button.getParentForm().close();\n"
            + "  api.getSceneAddin().loadScene();\n"
            + "  api.switchSceneLoad(1, 48, 48, 3, 0);\n"
            + "}\n"
            + "function bag_onLoad(form, e) {\n"
            + "  api.debugPrint('script: bag_onLoad');\n"
            + "  form.getControl('ok').addMouseUp('onOk');\n"
            + "  form.getControl('sound').addMouseUp('onSound');\n"
            + "  form.getControl('list').addSelectedIndexChanged('onPick');\n"
            + "  form.addBackKey('onBack');\n"
            + "  api.getCurHero().showGoodsUI(form.getControl('list'), 0, 0, -1);\n"
            + "}\n"
            + "function onOk(button, e) {\n"
            + "  api.debugPrint('script: onOk - the OK button was touched; a message scrolls');\n"
            + "  Packages.com.elmeRen.reserveirIST.ui.controls.message.MessageManager.getInstance()\n"
            + "      .show('OK', 0, 15, 24, 120, 0xFF202040 | 0, 0xFFFFFFFF | 0, 120, null, 0);\n"
            + "}\n"
            + "function onSound(box, e) {\n"
            + "  api.debugPrint('script: onSound - sound ' + (box.isChecked() ? 'on' : 'off'));\n"
            + "}\n"
            + "function onPick(list, e) {\n"
            + "  api.debugPrint('script: onPick - item ' + list.getSelectedIndex());\n"
            + "}\n"
            + "function onRotate(x, y, pointer, button) {\n"
            + "  api.debugPrint('script: onRotate - touch down at ' + x + ',' + y);\n"
            + "}\n"
            + "function onScroll(x, y) {}\n"
            + "function onZoom(x, y, button) {}\n"
            + "function onPointerData(x, y, dx, dy) {}\n"
            + "function onFling(from, to) {}\n"
            + "function onGestureData(x1, y1, x2, y2, x3, y3, x4, y4) {}\n"
            + "function onBack(form, e) {\n"
            + "  api.debugPrint('script: onBack - the back key closes the ' + form + ' dialog');\n"
            + "  form.close();\n"
            + "}\n";

    /** The texts of a control's children, nested ones in brackets. */
    private static StringBuilder texts(Control control, StringBuilder out) {
        // Each child's text in quotes, null printed as empty; children of children recurse inside
        // brackets.
        for (Control child : control.getControls()) {
            out.append(" '").append(child.getText() == null ? "" : child.getText()).append("'");
            if (!child.getControls().isEmpty()) {
                texts(child, out.append(" [")).append(" ]");
            }
        }
        return out;
    }

    /** The generator: the data the start reads, in the readers' formats, under the names above. */
    static final class Data {
        private final FlameIST host;

        Data(FlameIST host) {
            this.host = host;
        }

        void write() throws Exception {
            // display config: design width, height, version
            DataOutputStream out = open(AssetLoader.fragments[0]);
            out.writeShort(DESIGN_WIDTH);
            out.writeShort(DESIGN_HEIGHT);
            out.writeLong(1);
            out.close();
            // updater addresses (upload, download, update), all on this machine
            out = open(AssetLoader.fragments[1]);
            // Port 9 on this machine is closed, so any updater request fails at once.
            for (String way : new String[] { "up", "down", "update" }) out.writeUTF("http://127.0.0.1:9/" + way);
            out.close();
            // the plug-ins' properties; no signature list (fragments[14]), so the check finds none
            text("intercontinentalIST", "gems=com.example.gems\ns61=none\n");
            text("guidanceIST", "s59=none\ns60=none\ns4={\"s10\":\"This game\",\"s11\":\"self.png\",\"s12\":\"null\","
                    + "\"s13\":\"" + host.getPackageName() + "\",\"s14\":\"true\",\"s15\":\"none\",\"s16\":\"null\"}\n");
            text("guidedIST", "s0=none\n");
            // fonts: the index, and the font the gdx jar ships, under the device's language
            out = open("ui/fonts");
            // One font entry: its file name and size 15.
            out.writeShort(1);
            out.writeUTF("arial-15.fnt");
            out.writeByte(15);
            out.close();
            for (String file : new String[] { "arial-15.fnt", "arial-15.png" }) {
                out = open("img/" + host.getResources().getConfiguration().locale.getLanguage() + "/" + file);
                // libGDX ships arial-15 under com/badlogic/gdx/utils, which this path resolves to
                // relative to Gdx.
                out.write(Gdx.class.getResourceAsStream("utils/" + file).readAllBytes());
                out.close();
            }
            // texts: keys in the base language, English
            text("lang/keys", "Bag\nOK\nSound\nStart\nA herb from the monster\nSword\nHero\nSlime\n");
            out = open("lang/index");
            out.writeUTF("en");
            out.close();
            out = open("lang/en");
            out.writeInt(0);
            out.close();
            database(open("data/res/database"));
            // scene config: 1 hero template, bag for 10 goods and 10 equipment, hero 0 at level 1
            w(out = open("data/scene"), 1, 10, 10, (short) 0, (byte) 0, (byte) 0, (short) 0, (short) 0, (short) 0,
                    (short) 1, (short) 0);
            out.close();
            // the sound the event script plays (table 12 names it)
            text("data/res/alert.ogg", "OggS");
            map();
            // Child arrays are {type, name, left, top, width, height, colour, text id}; -1 is no
            // text.
            dialog("0.u", "title", 100, 60, 200, 120, 0xFF203060,
                    new Object[] { 2, "name", 20, 15, 160, 30, 0xFF304070, 6 },
                    new Object[] { 1, "start", 50, 60, 100, 40, 0xFF30A040, 3 });
            dialog("1.u", "bag", 40, 20, 320, 200, 0xFF403020,
                    new Object[] { 2, "caption", 10, 10, 300, 24, 0xFF504030, 4 },
                    new Object[] { 5, "list", 10, 40, 200, 100, 0xFF202020, -1 },
                    new Object[] { 9, "sound", 220, 40, 90, 40, 0xFF806020, 2 },
                    new Object[] { 1, "ok", 220, 150, 90, 40, 0xFF30A040, 1 });
            text("ui/main.js", SCRIPT);
            // empty tables: geometry lists, effects, sprite definitions, guide groups
            for (String name : new String[] { "data/geometry/geometry", "data/effect/effects", "data/sprite/sprites",
                    "ui/guide" }) {
                out = open(name);
                out.writeInt(0);
                out.close();
            }
            // animation banks without clips: the dialogs', the database's
            for (String name : new String[] { "ui/bank", "data/res/bank" }) {
                out = open(name);
                w(out, (short) 0, (short) -1, (short) 0);
                out.close();
            }
            // the scene's: sheet 0 holds a blue square (the hero) and a red one (the monster),
            // animation 0 shows the first, animation 1 the second
            w(out = open("scene/bank"), (short) 1, (short) -1, (short) 2);
            // The bank is closed before the sheet is opened; each file is written whole in turn.
            out.close();
            w(out = open("scene/sheet0"), (short) 1, 2, (short) 0, (short) 0, (short) 16, (short) 16, (short) 16,
                    (short) 0, (short) 16, (short) 16);
            out.close();
            out = open("scene/tex1");
            // png gives 32 x 16: blue in x 0 to 15, red in 16 to 31, the two 16 x 16 rects sheet0
            // lists.
            out.write(png(16, 16, 0xFF2040E0, 0xFFE02020));
            out.close();
            for (int i = 0; i < 2; i++) {
                w(out = open("scene/clip" + i), (byte) 0, true, true, (short) 1, (short) 1, true, true, true, true,
                        true, true, (short) 0, (short) 0, (short) 100, (short) 100, (byte) 0, (short) 0, (short) 0,
                        (short) 0, (short) 0, (short) 1, (short) 0, (short) i, -8f, -8f, (byte) 0, false, (byte) -1,
                        false, 0f);
                out.close();
            }
        }

        /** Tile sheet 1 (grass, wall), and map 1: 25 x 15 tiles of 16 px, walled, with the hero and a monster. */
        private void map() throws Exception {
            DataOutputStream out = open("map/sheets");
            w(out, (short) 2, (short) 0);
            out.close();
            out = open("map/sheet1");
            w(out, (short) 1, 2, (short) 0, (short) 0, (short) 16, (short) 16, (short) 16, (short) 0, (short) 16, (short) 16);
            out.close();
            out = open("map/tex1");
            // Grass at x 0 to 15 is tile 0, the grey wall at 16 to 31 tile 1.
            out.write(png(16, 16, 0xFF3C8C3C, 0xFF808080));
            out.close();
            out = open("map/map1");
            // 25 x 15 tiles of 16 px make a 400 x 240 map, exactly the design size.
            w(out, 1, (short) 16, (short) 16, (short) 25, (short) 15, (short) 1, (short) 1, (short) 0, (short) 0,
                    (short) 0, (short) 0, 6, (short) 1, (short) 0, (short) 0, (short) 1, (short) 1, (short) 0);
            for (int i = 0; i < 25 * 15; i++) {
                // First and last rows and columns get tile 1, the wall; e.g. i = 25 is row 1,
                // column 0. All other cells are grass.
                out.writeShort(i < 25 || i >= 25 * 14 || i % 25 == 0 || i % 25 == 24 ? 1 : 0);
            }
            w(out, (short) 0, (short) 0);
            // A second layer of 25 x 15 zeros.
            for (int i = 0; i < 25 * 15; i++) out.writeShort(0);
            out.close();
            // the level: actor 0 the hero (class 0, animation 0), actor 1 a monster (class 7, animation 1)
            out = open("data/level1");
            w(out, true, true, (short) 2);
            for (int i = 0; i < 2; i++) {
                short[] info = new short[28];
                info[0] = (short) (i == 0 ? 0 : 7);
                info[1] = (short) i;
                info[4] = 8 | 16;
                // The hero's 48,48 is where onStart's switchSceneLoad(1, 48, 48, ...) places it;
                // the monster is at 200,112, inside the walls.
                info[7] = (short) (i == 0 ? 48 : 200);
                info[8] = (short) (i == 0 ? 48 : 112);
                info[10] = (short) i;
                info[14] = 1;
                info[15] = 4;
                info[17] = -1;
                info[24] = (short) i;
                info[27] = (short) (i == 0 ? 0 : -1);
                // Each actor's info is prefixed with its length, 28 shorts.
                out.writeShort(28);
                for (short v : info) out.writeShort(v);
                w(out, (short) 0, (short) 0, true);
            }
            // Closing count of 0 after the two actors.
            out.writeShort(0);
            out.close();
            // the map's event script: block 0 (the hero) is empty; block 1 (the monster) runs once,
            // always (match type 4): play sound 0, give 1 of goods 0, show dialog 1 and wait for it
            out = open("data/event/event1");
            w(out, (short) 2, (short) 0, (short) 1, (byte) 0, (byte) 0, (byte) 4, (short) 1, (short) 0, (short) 3,
                    (short) 24, (short) 0, (byte) 0, (byte) 1, (short) 22, (short) 0, (short) 0, (short) 1,
                    (short) 28, (byte) 0, (short) 1);
            out.close();
        }

        /** A .u dialog: no animations, a form, then its children {type, name, l, t, w, h, colour, text id}. */
        private void dialog(String name, String title, int l, int t, int width, int height, int color,
                Object[]... children) throws Exception {
            DataOutputStream out = open("ui/" + name);
            out.writeShort(0);
            widget(out, 4, title, l, t, width, height, color, -1);
            w(out, title, false, false);
            slots(out, children.length);
            for (Object[] c : children) {
                int type = (Integer) c[0];
                widget(out, type, (String) c[1], (Integer) c[2], (Integer) c[3], (Integer) c[4], (Integer) c[5],
                        (Integer) c[6], (Integer) c[7]);
                // Only the list (type 5) carries an item template; every other child has no
                // children.
                if (type == 5) {
                    // a vertical panel whose item template is one row
                    w(out, false, true, false, true);
                    slots(out, 1);
                    // The row is as wide as the list, 200, and 24 high.
                    widget(out, 6, "item", 0, 0, 200, 24, 0xFF607080, -1);
                    slots(out, 0);
                } else {
                    slots(out, 0);
                }
            }
            out.close();
        }

        /** SpineWidget.readFields: the fields every widget starts with; style 1 fills the back colour. */
        private static void widget(DataOutputStream out, int type, String name, int l, int t, int width, int height,
                int color, int text) throws Exception {
            w(out, (byte) type, name, 0, (short) l, (short) t, (short) width, (short) height, (short) 0, (short) 0,
                    (short) 0, (short) 0, true, type != 4, true, false, false, false, (byte) 1, (byte) -1, (byte) -1,
                    0xFF000000, color, 0, 0, 0xFFFFFFFF, (byte) 15, (byte) 0, text, (short) 0, false, (short) 0);
        }

        /** Seven empty animation slots and their seven flags, then the child count. */
        private static void slots(DataOutputStream out, int children) throws Exception {
            // Seven zero bytes, then seven false flags, then the child count as an int.
            for (int i = 0; i < 7; i++) out.writeByte(0);
            for (int i = 0; i < 7; i++) out.writeBoolean(false);
            out.writeInt(children);
        }

        /**
         * The game database: one task, a skill, equipment 0 (a sword, attack +7), goods 0 (a herb,
         * +50 HP), actor table entry 0, hero job 0 (level 1 to 10), monster recipe 0 (30 HP), sound
         * 0 and a slot table.
         */
        private static void database(DataOutputStream out) throws Exception {
            w(out, (byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, 1, (short) -1, (short) 0, (byte) 0, (short) 0);
            w(out, (short) 1, 0, (byte) 0, 0, (short) 0, (short) 0, (short) 0);
            // 4 skills
            w(out, (short) 1, (short) -1, (short) 0, 0, 0, (short) 0, (short) 0, (byte) 0, 10, 0, 0, 0);
            curves(out, true, new float[39][]);
            out.writeShort(0);
            // 5 equipment: the sword
            out.writeShort(1);
            item(out, 5);
            w(out, (byte) 0, (short) 1, 10);
            float[][] sword = new float[39][];
            // Curves are {a, b, c, d, min, max}: only d = 7, so attack is +7 at every level.
            sword[5] = new float[] { 0, 0, 0, 7, 0, 10000 };
            curves(out, false, sword);
            w(out, (short) 0, (short) 0);
            // 6 goods: the herb
            out.writeShort(1);
            item(out, 4);
            // Stat 0 gets 50, the herb's +50 HP; the other 38 are 0.
            for (int i = 0; i < 39; i++) out.writeInt(i == 0 ? 50 : 0);
            w(out, (short) 0, (short) -1, (short) -1, (byte) 0, (short) 0);
            // 7 actor table
            w(out, (short) 1, (short) -1, (short) 0, 0, 0, (short) 0, (byte) 0, 100, 0);
            curves(out, true, new float[39][]);
            w(out, (short) 0, (short) 0, (short) 0);
            // 8 pairs, 9 the hero's job
            w(out, (short) 0, (short) 1, (byte) 0, (short) 1, (short) 10, (short) 0);
            float[][] job = new float[39][];
            // 10 * l + 90: 100 HP at level 1, 190 at level 10.
            job[1] = new float[] { 0, 0, 10, 90, 0, 10000 };
            // l + 9: 10 at level 1, 18 at level 10.
            job[5] = new float[] { 0, 0, 1, 9, 0, 10000 };
            curves(out, false, job);
            // 10 the monster's recipe
            w(out, (short) 1, (byte) 0, (byte) 0, (byte) 0, 0, 0, (short) 0, (byte) 0, (byte) 0);
            float[][] monster = new float[39][];
            // A constant 30, the monster's HP at any level.
            monster[1] = new float[] { 0, 0, 0, 30, 0, 10000 };
            curves(out, false, monster);
            // 11 none, 12 the sound names, 13 and 14 none, 15 one slot table showing nothing
            w(out, (short) 0, (short) 1, "alert.ogg", (short) 0, (short) 0, (short) 1);
            // The slot table's 40 shorts, all 0, so it shows nothing.
            for (int i = 0; i < 40; i++) out.writeShort(0);
            out.close();
        }

        /** GameItem: id 0, the name text, no requirements, composes nothing. */
        private static void item(DataOutputStream out, int name) throws Exception {
            w(out, (short) -1, (short) 0, (short) 0, name, 0, 0, 0, 10, (short) 0, (short) 0, (short) 0);
        }

        /** 39 curves a*l^3 + b*l^2 + c*l + d within [min, max], flagged ones with a boolean each. */
        private static void curves(DataOutputStream out, boolean flagged, float[][] set) throws Exception {
            for (int i = 0; i < 39; i++) {
                // A curve left null writes six zero floats.
                for (float f : set[i] != null ? set[i] : new float[6]) out.writeFloat(f);
                if (flagged) out.writeBoolean(false);
            }
        }

        /** Writes each value as DataOutputStream does for its type (String as UTF). */
        private static void w(DataOutputStream out, Object... values) throws Exception {
            for (Object v : values) {
                // The boxed type decides the width: a bare int literal is written as 4 bytes, so
                // shorts and bytes need casts. Any other type is cast to String and fails with
                // ClassCastException.
                if (v instanceof Short) out.writeShort((Short) v);
                else if (v instanceof Byte) out.writeByte((Byte) v);
                else if (v instanceof Integer) out.writeInt((Integer) v);
                else if (v instanceof Float) out.writeFloat((Float) v);
                else if (v instanceof Boolean) out.writeBoolean((Boolean) v);
                else out.writeUTF((String) v);
            }
        }

        /**
         * The APK's assets, which libGDX reads as internal files: the solid fill image and the two
         * shaders. Returned as an asset package for the host's AssetManager.
         */
        String apk() throws Exception {
            File file = new File(host.getCacheDir(), "assets.apk");
            ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
            zip.putNextEntry(new ZipEntry("assets/img/fill.png"));
            zip.write(png(4, 4, 0xFFFFFFFF));
            // The attribute and uniform names are those libGDX's SpriteBatch binds.
            String vertex = "attribute vec4 a_position; attribute vec4 a_color; attribute vec2 a_texCoord0;\n"
                    + "uniform mat4 u_projTrans; varying vec4 v_color; varying vec2 v_texCoords;\n"
                    + "void main() { v_color = a_color; v_texCoords = a_texCoord0; gl_Position = u_projTrans * a_position; }\n";
            // Grayscale weights the channels 0.3, 0.59 and 0.11; brightness scales the colour by
            // 1.5, alpha kept.
            String[][] shaders = { { "grayscale", "vec3(dot(c.rgb, vec3(0.3, 0.59, 0.11)))" }, { "brightness", "c.rgb * 1.5" } };
            for (String[] shader : shaders) {
                zip.putNextEntry(new ZipEntry("assets/shader/" + shader[0] + ".vert"));
                zip.write(vertex.getBytes("UTF-8"));
                zip.putNextEntry(new ZipEntry("assets/shader/" + shader[0] + ".frag"));
                zip.write(("varying vec4 v_color; varying vec2 v_texCoords; uniform sampler2D u_texture;\n"
                        + "void main() { vec4 c = v_color * texture2D(u_texture, v_texCoords); gl_FragColor = vec4("
                        + shader[1] + ", c.a); }\n").getBytes("UTF-8"));
            }
            zip.close();
            return file.getPath();
        }

        /** A placeholder image: solid blocks of the given colours side by side, each w x h. */
        static byte[] png(int w, int h, int... colors) throws Exception {
            BufferedImage image = new BufferedImage(w * colors.length, h, BufferedImage.TYPE_INT_ARGB);
            for (int x = 0; x < image.getWidth(); x++) {
                // colors[x / w] picks the block: with w = 16, x 0 to 15 gets the first colour, 16
                // to 31 the second.
                for (int y = 0; y < h; y++) image.setRGB(x, y, colors[x / w]);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(image, "png", bytes);
            return bytes.toByteArray();
        }

        private void text(String name, String content) throws Exception {
            DataOutputStream out = open(name);
            // Plain text is written as UTF-8, unlike the one-byte-per-char files of HostStart.
            out.write(content.getBytes("UTF-8"));
            out.close();
        }

        private DataOutputStream open(String name) throws Exception {
            File file = AssetLoader.getRootFile(name);
            // Creates the parent folders, as names like "img/en/arial-15.fnt" nest.
            file.getParentFile().mkdirs();
            return new DataOutputStream(new FileOutputStream(file));
        }
    }
}

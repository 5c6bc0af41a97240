package com.quaroVio;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.elmeRen.U7pN.codec.KeyConfig;
import com.elmeRen.reIST.shaftIST.stealthIST.AdManager;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.resource.Alphabet;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts FlameIST under Robolectric behind the hidden parts, as tries begin behind a licence
 * check: KeyConfig.hexKey, the Alphabet symbols and AssetLoader's tables are the test's own, and
 * the assets the start reads are files the test writes to the storage root, which AssetLoader
 * reads before the bundled assets. Tests using it run with
 * {@code @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = GDX_BACKEND)}.
 */
public final class HostStart {
    /**
     * The package Robolectric instruments, so ShadowAndroidGraphics can take the place of
     * AndroidGraphics.
     */
    public static final String GDX_BACKEND = "com.badlogic.gdx.backends.android";
    /** The test's own symbols: "s" + index, except the plug-in names and commands the tests use. */
    public static final String[] SYMBOLS = new String[62];
    /** Billing's product table: one product, and a rewarded-ad unit (never ready here). */
    public static final String PRODUCTS = "gems=com.example.gems\ns61=rewarded-unit\n";

    static {
        for (int i = 0; i < SYMBOLS.length; i++) {
            SYMBOLS[i] = "s" + i;
        }
        // Indices 5, 6, 8, 18 and 55 to 58 carry real names; all others stay "s" + index.
        SYMBOLS[5] = "none";
        SYMBOLS[6] = "ads";
        SYMBOLS[8] = "ads.list";
        SYMBOLS[18] = "null";
        SYMBOLS[55] = "games";
        SYMBOLS[56] = "fb.login";
        SYMBOLS[57] = "fb.state";
        SYMBOLS[58] = "fb";
    }

    /**
     * Builds FlameIST (not yet created) with billing's product table and the given storage-root
     * files, as name/content pairs (each char of the content is one byte).
     */
    public static ActivityController<FlameIST> build(String... files) throws Exception {
        KeyConfig.hexKey = "235689235689235689235689";
        // no fixed address is called: the promo config request goes to a closed local port
        AdManager.promoConfigUrl = "http://127.0.0.1:9/ad";
        Alphabet.symbols = SYMBOLS.clone();
        // Empty prefixes, suffixes and tails with fragment i named "f" + i, so a test writes
        // fragment 0, the display config, as the file "f0".
        AssetLoader.prefixes = new String[15];
        AssetLoader.suffixes = new String[14];
        AssetLoader.tails = new String[14];
        AssetLoader.fragments = new String[17];
        Arrays.fill(AssetLoader.prefixes, "");
        Arrays.fill(AssetLoader.suffixes, "");
        Arrays.fill(AssetLoader.tails, "");
        for (int i = 0; i < AssetLoader.fragments.length; i++) {
            AssetLoader.fragments[i] = "f" + i;
        }
        // The storage root is cached across tests, while each test has its own external storage.
        Field baseDir = AssetLoader.class.getDeclaredField("baseDir");
        baseDir.setAccessible(true);
        baseDir.set(null, null);
        ActivityController<FlameIST> controller = Robolectric.buildActivity(FlameIST.class);
        // Must run before getRootFile, which resolves names against the root set here.
        AssetLoader.init(controller.get());
        // The billing table is always appended, so every start has it whatever files the test
        // passes.
        files = Arrays.copyOf(files, files.length + 2);
        files[files.length - 2] = "intercontinentalIST";
        files[files.length - 1] = PRODUCTS;
        for (int i = 0; i < files.length; i += 2) {
            File file = AssetLoader.getRootFile(files[i]);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(files[i + 1].getBytes("ISO-8859-1"));
            }
        }
        return controller;
    }

    /** Starts FlameIST (created, started and resumed) with the given storage-root files. */
    public static FlameIST start(String... files) throws Exception {
        // The files are written in build, before setup, since FlameIST reads them while it is
        // created.
        return build(files).setup().get();
    }

    /** Installs the Play Store app, which store links, promos and Play Games look for. */
    public static void installStore() {
        PackageInfo market = new PackageInfo();
        market.packageName = "com.android.vending";
        // Only the package is registered, which is enough for lookups by package name.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(market);
    }
}

package com.elmeRen.reservoirIST.canvas;

import android.content.res.AssetManager;
import android.os.Environment;

import com.elmeRen.U7pN.codec.KeyConfig;
import com.elmeRen.U7pN.codec.StreamDecoder;
import com.elmeRen.reservoirIST.headIST.Application;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Asset loading helpers.
 *
 * <p>The host calls {@link #init(Application)} once during startup with
 * the application. Asset bytes are then read in priority order:
 * the application's storage root ({@link #getFilesRoot()}) first,
 * then the APK's assets, and passed through {@link StreamDecoder}.
 *
 * <p>The {@link #prefixes} / {@link #suffixes} / {@link #tails} /
 * {@link #fragments} tables are read from a key asset during
 * {@link #init(Application)}. The builder methods below assemble
 * strings from entries of these tables.
 */
public final class AssetLoader {

    private static Application app;
    private static AssetManager assets;

    /** External storage directory, built lazily. */
    private static String baseDir;

    /**
     * The keys are byte arrays, so lookups match by identity and not by content.
     */
    private static HashMap<byte[], String> memoryCache;
    private static long version;

    /** Prefix table; read by {@link #appendKey}. */
    public static String[] prefixes = new String[15];
    /** Suffix table. */
    public static String[] suffixes = new String[14];
    /** Tail table. */
    public static String[] tails = new String[14];
    /** Fragments appended by the {@code appendPart} methods. */
    public static String[] fragments = new String[17];

    /**
     * Bring up the asset subsystem. Must be called once with the host
     * {@link Application} before any read operations are issued.
     */
    public static void init(Application app) {
        AssetLoader.app = app;
        assets = app.getResources().getAssets();
        memoryCache = new HashMap<>();
        loadStrings();
    }

    /**
     * Read the four key tables ({@link #prefixes}, {@link #suffixes},
     * {@link #tails}, {@link #fragments}) from the asset named by
     * characters 8..24 of the key string.
     */
    private static void loadStrings() {
        String key;
        if (KeyConfig.hexKey != null) {
            // Characters 8..23 of the key give the asset name, so the key must be at least 24
            // characters long or substring throws.
            key = KeyConfig.hexKey.substring(8, 24);
        } else {
            // With no key the tables keep their initial null entries, so every builder appends
            // nothing for its key parts.
            return;
        }
        try {
            // An empty directory makes readAsset open the name at the root of the assets.
            InputStream in = openAsset("", key);
            if (in != null) {
                DataInputStream dis = new DataInputStream(in);
                int i;
                // The read order (all prefixes, then interleaved suffix/tail pairs, then
                // fragments) must match the layout of the asset exactly.
                for (i = 0; i < 15; i++) {
                    prefixes[i] = dis.readUTF();
                }
                i = 0;
                while (i < 14) {
                    suffixes[i] = dis.readUTF();
                    tails[i] = dis.readUTF();
                    i++;
                }
                i = 0;
                while (i < 17) {
                    fragments[i] = dis.readUTF();
                    i++;
                }
                dis.close();
            }
        } catch (Exception e) {
            // A short or bad asset leaves the tables partly filled, and the remaining entries stay
            // null.
            e.printStackTrace();
        }
    }

    public static void setVersion(long v) {
        version = v;
    }

    /**
     * Read an asset with {@link #readBytes} and wrap the result in a
     * {@link ByteArrayInputStream}. Returns null if the asset can't be read.
     */
    public static InputStream openStream(String name) {
        byte[] b = readBytes(name);
        return b != null ? new ByteArrayInputStream(b) : null;
    }

    /**
     * Read {@code name} from the storage root, or else from the assets under
     * {@code prefixes[0]}, and decode it. Returns null if neither can be opened.
     */
    public static byte[] readBytes(String name) {
        InputStream in = null;
        try {
            // A file in the storage root takes priority over the bundled asset with the same name.
            File f = getRootFile(name);
            if (f.exists()) {
                // file in the storage root
                in = new FileInputStream(f);
            } else {
                // bundled asset
                try {
                    in = assets.open(prefixes[0] + name);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            // Reached when the storage root cannot be resolved, for example before init has run.
            try {
                in = assets.open(prefixes[0] + name);   // fallback asset
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        if (in != null) {
            // Every source, file or asset, passes through the decoder, so both must hold data in
            // the decoder's format.
            return StreamDecoder.getInstance().decode(in);
        }
        return null;
    }

    public static byte[] readAsset(String dir, String name) {
        InputStream in = null;
        try {
            // The storage-root lookup ignores dir; only the asset fallback uses it.
            File f = getRootFile(name);
            if (f.exists()) {
                in = new FileInputStream(f);
            } else {
                in = assets.open(dir + name);
            }
        } catch (Exception e) {
            // On failure in is null and the method returns null.
            e.printStackTrace();
        }
        if (in != null) {
            return StreamDecoder.getInstance().decode(in);
        }
        return null;
    }

    /** As {@link #openStream} but reads through {@link #readAsset(String, String)}. */
    public static InputStream openAsset(String dir, String name) {
        byte[] b = readAsset(dir, name);
        return b != null ? new ByteArrayInputStream(b) : null;
    }

    public static File getFile(String name) {
        File f = new File(app.getResourceRoot(), name);
        return f;
    }

    /**
     * Deleting a name that does not exist does nothing.
     */
    public static void deleteFile(String name) {
        File f = getFile(name);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * External-storage directory under the application's package name.
     * Computed lazily and cached for subsequent access.
     */
    public static String getBaseDir() {
        if (baseDir == null) {
            // Resolved once; a later change in package or storage location has no effect until
            // reset.
            baseDir = Environment.getExternalStorageDirectory().toString() +
                    "/hardcore/dat/" + app.getPackageName() + "/";
        }
        return baseDir;
    }

    public static String getFilesRoot() {
        return app.getStorageRoot();
    }

    /**
     * Resolve {@code name} inside the storage root.
     */
    public static File getRootFile(String name) {
        return new File(getFilesRoot(), name);
    }

    // Release the cached paths and tables
    public static void reset() {
        baseDir = null;
        // Throws NullPointerException if called before init or twice, since memoryCache is set to
        // null here.
        memoryCache.clear();
        memoryCache = null;
        // After this, every builder throws NullPointerException until the tables are rebuilt,
        // except appendSuffix, which checks for null.
        fragments = null;
        prefixes = null;
        suffixes = null;
        tails = null;
    }

    public static StringBuilder appendPartA(StringBuilder sb) {
        StringBuilder sb2 = appendKey(sb, (byte) 4);
        sb2.append(fragments[3]);
        return sb2;
    }

    public static StringBuilder appendPartB(StringBuilder sb) {
        StringBuilder sb2 = appendKey(sb, (byte) 4);
        sb2.append(fragments[4]);
        return sb2;
    }

    public static StringBuilder appendPartC(StringBuilder sb) {
        StringBuilder sb2 = appendKey(sb, (byte) 7);
        sb2.append(fragments[12]);
        return sb2;
    }

    public static StringBuilder appendPartD(StringBuilder sb) {
        StringBuilder sb2 = appendKey(sb, (byte) 7);
        sb2.append(fragments[13]);
        return sb2;
    }

    public static StringBuilder appendPartE(StringBuilder sb) {
        StringBuilder sb2 = appendKey(sb, (byte) 6);
        // Two keys come before the fragment: prefix 6, then prefix 10.
        StringBuilder sb3 = appendKey(sb2, (byte) 10);
        sb3.append(fragments[7]);
        return sb3;
    }

    public static StringBuilder appendPartF(StringBuilder sb) {
        sb.append(fragments[2]);
        return sb;
    }

    public static StringBuilder appendPartG(StringBuilder sb) {
        StringBuilder sb2 = appendKey(sb, (byte) 5);
        sb2.append(fragments[5]);
        return sb2;
    }

    public static StringBuilder appendPartH(StringBuilder sb) {
        StringBuilder sb2 = appendKey(sb, (byte) 6);
        sb2.append(fragments[6]);
        return sb2;
    }

    public static StringBuilder appendPartI(StringBuilder sb) {
        StringBuilder sb2 = appendKey(sb, (byte) 6);
        StringBuilder sb3 = appendKey(sb2, (byte) 11);
        sb3.append(fragments[8]);
        return sb3;
    }

    public static StringBuilder appendPartJ(StringBuilder sb) {
        StringBuilder sb2 = appendKey(sb, (byte) 6);
        StringBuilder sb3 = appendKey(sb2, (byte) 12);
        sb3.append(fragments[9]);
        return sb3;
    }

    public static StringBuilder appendPartK(StringBuilder sb) {
        StringBuilder sb2 = appendKey(sb, (byte) 6);
        StringBuilder sb3 = appendKey(sb2, (byte) 13);
        sb3.append(fragments[10]);
        return sb3;
    }

    public static StringBuilder appendPartL(StringBuilder sb) {
        StringBuilder sb2 = appendKey(sb, (byte) 7);
        sb2.append(fragments[11]);
        return sb2;
    }

    public static StringBuilder appendPartM(StringBuilder sb) {
        StringBuilder sb2 = appendKey(sb, (byte) 1);
        sb2.append(fragments[15]);
        return sb2;
    }

    public static StringBuilder appendPartN(StringBuilder sb) {
        StringBuilder sb2 = appendKey(sb, (byte) 1);
        sb2.append(fragments[16]);
        return sb2;
    }

    /** Appends {@code suffixes[0]}, {@code idx} and {@code tails[0]}. */
    public static StringBuilder appendIntTag(StringBuilder builder, int idx) {
        // Output pattern: suffixes[n] + value + tails[n]; for example idx 5 gives suffixes[0] +
        // "5" + tails[0].
        StringBuilder sb = appendSuffix(builder, (byte) 0);
        sb.append(idx);
        StringBuilder sb2 = appendTail(sb, (byte) 0);
        return sb2;
    }

    /** Appends {@code suffixes[1]}, {@code idx} and {@code tails[1]}. */
    public static StringBuilder appendIntTag2(StringBuilder builder, int idx) {
        StringBuilder sb = appendSuffix(builder, (byte) 1);
        sb.append(idx);
        StringBuilder sb2 = appendTail(sb, (byte) 1);
        return sb2;
    }

    /** Shorthand for {@code appendNamed2(appendKey(sb, 8), name)}. */
    public static StringBuilder appendNamed(StringBuilder sb, String name) {
        StringBuilder sb2 = appendKey(sb, (byte) 8);
        return appendNamed2(sb2, name);
    }

    public static StringBuilder appendNamed2(StringBuilder builder, String name) {
        StringBuilder sb = appendSuffix(builder, (byte) 2);
        sb.append(name);
        StringBuilder sb2 = appendTail(sb, (byte) 2);
        return sb2;
    }

    /** Appends {@code prefixes[7]}, {@code suffixes[9]}, {@code name} and {@code tails[9]}. */
    public static StringBuilder appendNamed3(StringBuilder sb, String name) {
        StringBuilder sb2 = appendKey(sb, (byte) 7);
        StringBuilder sb3 = appendSuffix(sb2, (byte) 9);
        sb3.append(name);
        sb2 = appendTail(sb3, (byte) 9);
        return sb2;
    }

    /** Strip everything from the last {@code '.'} of {@code input} on, if present. */
    public static String stripExtension(String input) {
        String result = input;
        if (input != null && input.length() > 0) {
            int extOffset = input.lastIndexOf('.');
            // The upper-bound check always holds; only the -1 case matters. For example "a.b.png"
            // becomes "a.b", and ".png" becomes "".
            if (extOffset > -1 && extOffset < input.length()) {
                result = input.substring(0, extOffset);
            }
        }
        return result;
    }

    /** Key slot 10: name with the extension stripped. */
    public static StringBuilder appendStripped(StringBuilder builder, String name) {
        StringBuilder sb = appendSuffix(builder, (byte) 10);
        sb.append(AssetLoader.stripExtension(name));
        StringBuilder sb2 = appendTail(sb, (byte) 10);
        return sb2;
    }

    /** Key slot 10: short variant of {@link #appendStripped}. */
    public static StringBuilder appendShort(StringBuilder builder, short value) {
        StringBuilder sb = appendSuffix(builder, (byte) 10);
        sb.append(value);
        StringBuilder sb2 = appendTail(sb, (byte) 10);
        return sb2;
    }

    /** Key slot 11: name with the extension stripped. */
    public static StringBuilder appendStripped2(StringBuilder builder, String name) {
        StringBuilder sb = appendSuffix(builder, (byte) 11);
        sb.append(AssetLoader.stripExtension(name));
        StringBuilder sb2 = appendTail(sb, (byte) 11);
        return sb2;
    }

    /** Key slot 11: short variant of {@link #appendStripped2}. */
    public static StringBuilder appendShort2(StringBuilder builder, short value) {
        StringBuilder sb = appendSuffix(builder, (byte) 11);
        sb.append(value);
        StringBuilder sb2 = appendTail(sb, (byte) 11);
        return sb2;
    }

    /** Key slot 12: plain text. */
    public static StringBuilder appendText(StringBuilder builder, String text) {
        StringBuilder sb = appendSuffix(builder, (byte) 12);
        sb.append(text);
        StringBuilder sb2 = appendTail(sb, (byte) 12);
        return sb2;
    }

    /** Key slot 13: plain text. */
    public static StringBuilder appendText2(StringBuilder builder, String text) {
        StringBuilder sb = appendSuffix(builder, (byte) 13);
        sb.append(text);
        StringBuilder sb2 = appendTail(sb, (byte) 13);
        return sb2;
    }

    /** Key slot 7: integer value. */
    public static StringBuilder appendInt(StringBuilder builder, int value) {
        StringBuilder sb = appendSuffix(builder, (byte) 7);
        sb.append(value);
        StringBuilder sb2 = appendTail(sb, (byte) 7);
        return sb2;
    }

    public static StringBuilder appendInt2(StringBuilder builder, int value) {
        StringBuilder sb = appendKey(builder, (byte) 5);
        StringBuilder sb2 = appendSuffix(sb, (byte) 3);
        sb2.append(value);
        StringBuilder sb3 = appendTail(sb2, (byte) 3);
        return sb3;
    }

    public static StringBuilder appendInt3(StringBuilder builder, int value) {
        StringBuilder sb = appendKey(builder, (byte) 6);
        StringBuilder sb2 = appendKey(sb, (byte) 14);
        StringBuilder sb3 = appendSuffix(sb2, (byte) 8);
        sb3.append(value);
        StringBuilder sb4 = appendTail(sb3, (byte) 8);
        return sb4;
    }

    public static StringBuilder appendInt4(StringBuilder builder, int value) {
        StringBuilder sb = appendKey(builder, (byte) 6);
        StringBuilder sb2 = appendSuffix(sb, (byte) 4);
        sb2.append(value);
        StringBuilder sb3 = appendTail(sb2, (byte) 4);
        return sb3;
    }

    public static StringBuilder appendInt5(StringBuilder builder, int value) {
        StringBuilder sb = appendKey(builder, (byte) 6);
        StringBuilder sb2 = appendSuffix(sb, (byte) 5);
        sb2.append(value);
        StringBuilder sb3 = appendTail(sb2, (byte) 5);
        return sb3;
    }

    public static StringBuilder appendShort3(StringBuilder builder, short value) {
        StringBuilder sb = appendKey(builder, (byte) 6);
        StringBuilder sb2 = appendKey(sb, (byte) 9);
        StringBuilder sb3 = appendSuffix(sb2, (byte) 6);
        sb3.append(value);
        StringBuilder sb4 = appendTail(sb3, (byte) 6);
        return sb4;
    }

    public static StringBuilder appendKey(StringBuilder sb, byte key) {
        // The key must be within 0..14; a larger key throws ArrayIndexOutOfBoundsException. A null
        // entry is skipped silently.
        String prefix = prefixes[key];
        if(prefix != null) {
            sb.append(prefix);
        }
        return sb;
    }

    private static StringBuilder appendSuffix(StringBuilder sb, byte key) {
        // Only this helper tolerates a null table; appendKey and appendTail do not.
        if(suffixes != null) {
            String suffix = suffixes[key];
            if (suffix != null) {
                sb.append(suffix);
            }
        }
        return sb;
    }

    private static StringBuilder appendTail(StringBuilder sb, byte key) {
        // The key must be within 0..13.
        String tail = tails[key];
        if(tail != null) {
            sb.append(tail);
        }
        return sb;
    }

    /**
     * The first argument is ignored.
     */
    public static String pickSecond(String first, String second) {
        return second;
    }

}

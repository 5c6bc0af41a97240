package com.elmeRen.reservoirIST.canvas;

import com.elmeRen.reservoirIST.headIST.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * A simple filesystem-backed store: each record is one file named
 * {@code <id><suffix>} under a single directory. It supports
 * write / read / exists / delete.
 *
 * Initialise once with {@link #initialize(Application)}, then {@link #getInstance(String)}.
 */
public class RecordStore {

    /**
     * One instance is shared by every caller; getInstance never creates a second one.
     */
    private static RecordStore instance;
    private static String directory;
    private static String suffix;

    private RecordStore() {
        ensureDirectory();
    }

    /** Resolve the store's directory from the application. */
    public static void initialize(Application app) {
        // Must run before the first getInstance, because the constructor creates this directory
        // and pathFor prefixes every record path with it.
        directory = app.getFilesDirPath() + "/record/";
    }

    /** Return the shared store, using {@code name} as the suffix of its record file names. */
    public static RecordStore getInstance(String name) {
        if (instance == null) {
            instance = new RecordStore();
        }
        // The suffix is static and is replaced on every call, so all earlier references to the
        // instance switch to the new suffix as well.
        RecordStore.suffix = name;
        return instance;
    }

    public static String getDirectory() {
        return directory;
    }

    /** Write (or overwrite) record {@code id} with {@code data[off..off+len)}. */
    public void write(int id, byte[] data, int off, int len) throws Exception {
        File file = new File(pathFor(id));
        // Any old file is removed first, so the new content fully replaces it and no bytes from a
        // longer previous record remain.
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        FileOutputStream out = new FileOutputStream(file);
        // Writes exactly len bytes starting at off; the range must lie inside data or the write
        // throws.
        out.write(data, off, len);
        out.close();
    }

    /** Delete record {@code id} if it exists. */
    public void delete(int id) throws Exception {
        File file = new File(pathFor(id));
        if (file.exists()) {
            file.delete();
        }
    }

    /** @return whether record {@code id} is present. */
    public boolean exists(int id) {
        File file = new File(pathFor(id));
        return file.exists();
    }

    /** Read record {@code id}, or null if it does not exist. */
    public byte[] read(int id) throws Exception {
        File file = new File(pathFor(id));
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = new FileInputStream(file);
        // The buffer size comes from available(), which for a local file is normally the remaining
        // length, so a record of zero bytes gives an empty array rather than null.
        byte[] data = new byte[in.available()];
        in.read(data);
        in.close();
        return data;
    }

    public void close() {
        // nothing to hold open
    }

    private static void ensureDirectory() {
        File dir = new File(directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private String pathFor(int id) {
        // For example, id 3 with suffix ".sav" gives directory + "3.sav".
        return directory + id + suffix;
    }

    /**
     * Drop the cached instance and its configuration.
     */
    public static void reset() {
        // After reset, initialize and getInstance must be called again before any further use,
        // because directory and suffix are both null here.
        instance = null;
        suffix = null;
        directory = null;
    }
}

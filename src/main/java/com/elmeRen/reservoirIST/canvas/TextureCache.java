/*
 * A singleton table maps each TextureRef to its path so that TextureRef.obtain can reuse a texture
 * already loaded. release clears the table and drops the singleton, so the next getInstance builds
 * an empty one.
 */
package com.elmeRen.reservoirIST.canvas;

import java.util.Enumeration;
import java.util.Hashtable;

import com.elmeRen.U7pN.base.Lifecycle;

/**
 * 경로별 TextureRef 를 register 하고 unregister 해주는 Texture Cache 이다.
 */
public class TextureCache implements Lifecycle {

    private static TextureCache instance;

    private Hashtable<TextureRef, String> entries;

    private TextureCache() {
        entries = new Hashtable<TextureRef, String>();
    }

    protected TextureRef obtain(String path) {
        // This is a linear search by path value. A miss creates a new TextureRef, which loads
        // immediately, and registers it under that path.
        Enumeration<TextureRef> keys = entries.keys();
        while (keys.hasMoreElements()) {
            TextureRef ref = keys.nextElement();
            if (entries.get(ref).equals(path))
                return ref;
        }
        TextureRef texture = new TextureRef(path);
        register(texture, path);
        return texture;
    }

    public void register(TextureRef ref, String path) {
        entries.put(ref, path);
    }

    public void unregister(TextureRef ref) {
        entries.remove(ref);
    }

    @Override
    public void release() {
        entries.clear();
        entries = null;
        instance = null;
    }

    public static TextureCache getInstance() {
        if (instance == null) {
            instance = new TextureCache();
        }
        return instance;
    }

}

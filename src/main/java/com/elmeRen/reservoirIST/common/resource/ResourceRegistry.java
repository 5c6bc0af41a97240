package com.elmeRen.reservoirIST.common.resource;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.util.HashMap;

/**
 * Static cache of the shader programs ShaderLoader has built, by vertex and fragment name. The
 * programs belong to whoever loaded them (CanvasRenderer disposes its own); clear only forgets them.
 */
public final class ResourceRegistry {

    private static final HashMap<String, ShaderProgram> shaders = new HashMap<String, ShaderProgram>();

    private ResourceRegistry() {
    }

    public static ShaderProgram get(String key) {
        return shaders.get(key);
    }

    /**
     * A second put under the same key replaces the entry without disposing the old program.
     */
    public static void put(String key, ShaderProgram program) {
        shaders.put(key, program);
    }

    /**
     * The programs are not disposed here. Their loaders still own them.
     */
    public static void clear() {
        shaders.clear();
    }
}

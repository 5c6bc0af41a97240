/*
 * Loads each vertex and fragment pair once, then shares it through ResourceRegistry under both
 * names. Later calls return the cached program without reading or compiling the sources again.
 */
package com.elmeRen.reservoirIST.render.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.elmeRen.reservoirIST.common.resource.AppConfig;
import com.elmeRen.reservoirIST.common.resource.ResourceRegistry;

/**
 * Builds shader programs from the sources under {@link AppConfig#prefix}: a vertex shader
 * {@code <prefix><name>.vert} and a fragment shader {@code <prefix><name>.frag}.
 */
public final class ShaderLoader {

    private ShaderLoader() {
    }

    public static ShaderProgram load(String vertexName, String fragmentName) {
        // The key for load("sprite", "blur") is "sprite/blur", so each distinct pair gets its own
        // entry.
        String key = vertexName + '/' + fragmentName;
        ShaderProgram program = ResourceRegistry.get(key);
        if (program == null) {
            String vertex = Gdx.files.internal(AppConfig.prefix + vertexName + ".vert").readString();
            String fragment = Gdx.files.internal(AppConfig.prefix + fragmentName + ".frag").readString();
            program = new ShaderProgram(vertex, fragment);
            // A compile failure is only logged, and the program is still cached and returned.
            if (!program.isCompiled()) {
                Gdx.app.error("ShaderLoader", key + ": " + program.getLog());
            }
            ResourceRegistry.put(key, program);
        }
        return program;
    }
}

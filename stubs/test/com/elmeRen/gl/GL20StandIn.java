// Stand-in for the GPU's GL ES 2.0 (no GL thread runs under Robolectric): a Mockito mock in which
// glCreateShader and glCreateProgram hand out ids, glGetShaderiv and glGetProgramiv answer 1 for
// GL_COMPILE_STATUS and GL_LINK_STATUS and 0 otherwise, glGetString answers "" (no extensions,
// as texture filtering asks), and every other call does nothing.
package com.elmeRen.gl;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public final class GL20StandIn {

    private GL20StandIn() {
    }

    /** Builds the stand-in and installs it as Gdx.gl and Gdx.gl20. */
    public static GL20 install() {
        final GL20 gl = mock(GL20.class);
        // Starts at 1 because GL returns 0 for a failed create.
        final AtomicInteger ids = new AtomicInteger(1);
        when(gl.glCreateShader(anyInt())).thenAnswer(i -> ids.getAndIncrement());
        when(gl.glCreateProgram()).thenAnswer(i -> ids.getAndIncrement());
        when(gl.glGetString(anyInt())).thenReturn("");
        doAnswer(i -> status(i.getArgument(2), (int) i.getArgument(1) == GL20.GL_COMPILE_STATUS))
                .when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
        doAnswer(i -> status(i.getArgument(2), (int) i.getArgument(1) == GL20.GL_LINK_STATUS))
                .when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        return gl;
    }

    private static Object status(IntBuffer params, boolean ok) {
        params.put(0, ok ? 1 : 0);
        return null;
    }
}

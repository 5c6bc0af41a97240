// Stand-in for the full-screen quad of the GPU post-processing renderer (see RenderPipeline) that
// ShapeBuilder draws its pass through. It draws nothing.
package com.elmeRen.reservoirIST.render.vertex;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class VertexFlusher {
    public void flush(ShaderProgram program) {
    }
}

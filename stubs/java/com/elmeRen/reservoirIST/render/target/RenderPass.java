// Stand-in for the pass type of the GPU post-processing renderer (see RenderPipeline).
package com.elmeRen.reservoirIST.render.target;

public abstract class RenderPass {
}

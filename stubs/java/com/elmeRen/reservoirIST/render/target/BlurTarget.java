// Stand-in for the blur pass of the GPU post-processing renderer (see RenderPipeline).
package com.elmeRen.reservoirIST.render.target;

public class BlurTarget extends RenderPass {
    public BlurTarget(int width, int height, boolean hq) {
    }

    public void setRadius(float radius) {
    }
}

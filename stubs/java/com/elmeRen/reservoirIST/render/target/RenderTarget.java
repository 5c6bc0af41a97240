// Stand-in for a down-sampled frame-buffer pass of the GPU post-processing renderer (see
// RenderPipeline). It holds no pixels, so clear has nothing to empty.
package com.elmeRen.reservoirIST.render.target;

public class RenderTarget extends RenderPass {
    public RenderTarget(int width, int height) {
    }

    public void clear() {
    }

    public void setActive(boolean active) {
    }

    public void setScaleX(float scaleX) {
    }

    public void setScaleY(float scaleY) {
    }
}

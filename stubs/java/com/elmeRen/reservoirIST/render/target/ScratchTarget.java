// Stand-in for the radial flash/overlay pass of the GPU post-processing renderer (see
// RenderPipeline). It keeps only whether it is running.
package com.elmeRen.reservoirIST.render.target;

public class ScratchTarget extends RenderPass {
    private boolean running;

    public ScratchTarget(int width, int height) {
        this(width, height, true);
    }

    public ScratchTarget(int width, int height, boolean hq) {
    }

    public void setShift(float shift) {
    }

    public void setCenter(int x, int y) {
    }

    public void setIntensity(float intensity) {
    }

    public boolean isRunning() {
        return running;
    }

    public void setActive(boolean active) {
        running = active;
    }
}

// Stand-in for the GPU post-processing renderer that PostProcessScreen drives (GL frame-buffer
// passes). It draws nothing: it keeps only whether it is active.
package com.elmeRen.reservoirIST.render;

import com.elmeRen.callback.Task;
import com.elmeRen.reservoirIST.render.target.RenderPass;

public class RenderPipeline {
    public static boolean enabled = true;

    private boolean active;

    public static boolean isSupported() {
        return true;
    }

    public RenderPipeline(boolean depth, boolean alpha, boolean desktop) {
    }

    public void setListener(Task listener) {
    }

    public void addPass(RenderPass pass) {
    }

    public void reset() {
        active = false;
    }

    public void setRendering(boolean rendering) {
    }

    public boolean isActive() {
        return active;
    }

    public void start() {
        active = true;
    }

    public void onDone() {
    }

    public void dispose() {
        active = false;
    }
}

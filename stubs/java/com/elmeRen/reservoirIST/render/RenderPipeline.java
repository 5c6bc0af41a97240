// Stand-in for the GPU post-processing renderer that PostProcessScreen drives (GL frame-buffer
// passes). It draws nothing: it keeps the passes, the listener and the capture state it is given.
package com.elmeRen.reservoirIST.render;

import com.elmeRen.callback.Task;
import com.elmeRen.reservoirIST.render.target.RenderPass;

import java.util.ArrayList;
import java.util.List;

public class RenderPipeline {
    public static boolean enabled = true;

    private final List<RenderPass> passes = new ArrayList<RenderPass>();
    private Task listener;
    private boolean active, rendering;

    public static boolean isSupported() {
        return true;
    }

    public RenderPipeline(boolean depth, boolean alpha, boolean desktop) {
    }

    public void setListener(Task listener) {
        this.listener = listener;
    }

    public void addPass(RenderPass pass) {
        passes.add(pass);
    }

    public void reset() {
        active = false;
    }

    public void setRendering(boolean rendering) {
        this.rendering = rendering;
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
        passes.clear();
        listener = null;
        active = false;
    }
}

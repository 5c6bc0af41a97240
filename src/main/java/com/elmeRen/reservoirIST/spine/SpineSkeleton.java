package com.elmeRen.reservoirIST.spine;

import com.F4f.F4f.NlzG1ByW;
import com.F4f.F4f.uc;

public class SpineSkeleton {
    private NlzG1ByW state;
    private boolean flipX = false;
    private uc root;

    public SpineSkeleton(SpineView view) {
        state = new NlzG1ByW(view.getSkeleton());
        root = state.Ym("root");
        float scaleX = root.h();
        // A negative root value at construction marks the skeleton as mirrored. setPosition then
        // negates x so positions keep their direction.
        if (scaleX < 0.0f) {
            // mirrored X
            flipX = true;
        }
    }

    public void setTimeScale(float scale) {
        state.sdc(scale);
    }

    public void update() {
        state.qrN();
    }

    public NlzG1ByW getState() {
        return state;
    }

    public void setPosition(float x, float y) {
        root.Ym(flipX ? -x : x, y);
    }

    public void release() {
        state = null;
        root = null;
    }
}

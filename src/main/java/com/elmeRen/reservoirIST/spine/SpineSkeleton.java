/*
 * Builds a separate Skeleton instance from a SpineView's shared data, keeps its "root" bone and
 * records whether that bone starts mirrored on X. setPosition writes the root bone's scale while
 * keeping the mirror sign, and update recomputes world transforms.
 */
package com.elmeRen.reservoirIST.spine;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;

public class SpineSkeleton {
    private Skeleton state;
    private boolean flipX = false;
    private Bone root;

    public SpineSkeleton(SpineView view) {
        state = new Skeleton(view.getSkeleton());
        root = state.findBone("root");
        float scaleX = root.getScaleX();
        if (scaleX < 0.0f) {
            // mirrored X
            flipX = true;
        }
    }

    public void setTimeScale(float scale) {
        // The value goes to Skeleton.setTime and is not used as a speed multiplier.
        state.setTime(scale);
    }

    public void update() {
        state.updateWorldTransform();
    }

    public Skeleton getState() {
        return state;
    }

    public void setPosition(float x, float y) {
        // With flipX set, setPosition(2, 1) gives a root scale of (-2, 1), so the initial mirror
        // survives each call.
        root.setScale(flipX ? -x : x, y);
    }

    public void release() {
        // After release, getState returns null and setPosition must not be called.
        state = null;
        root = null;
    }
}

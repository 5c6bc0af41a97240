/*
 * Draws a rotating arc-like frame over the base widget's painting. readFields loads the frame
 * count, color, direction flags and a cycle length, and setCycleFrames turns that cycle into a
 * start angle and a per-paint step. Each paintAll adds the step before drawing, so the angle
 * advances once per paint, and copyFrom carries the running angle into clones.
 */
package com.elmeRen.reserveirIST.controls;

import com.elmeRen.control.Control;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reserveirIST.spine.controls.SpineWidget;
import java.io.DataInputStream;

public class RotatingImage extends SpineWidget {
    private int frameCount;
    private int color;
    private boolean inverted;
    private boolean reverse;

    private short frameIndex;
    private float angle;
    private float angleStep;

    @Override
    protected void readFields(DataInputStream input) throws Exception {
        // setCycleFrames must run after reverse is read, because it picks the direction from that
        // flag.
        super.readFields(input);
        frameCount = input.readInt();
        color = input.readInt();
        inverted = input.readBoolean();
        reverse = input.readBoolean();
        int cycleFrames = input.readInt();
        setCycleFrames(cycleFrames);
        frameIndex = input.readShort();
    }

    @Override
    protected void paintAll(Renderer w) {
        int width = getWidth();
        // Half the width, used for both centre coordinates; e.g. width 64 gives 32.
        int cx = width >> 1;
        super.paintAll(w);
        w.setClip(color);
        // Checked before the step is added, so the last frame drawn can use an angle one step past
        // zero.
        if (angle < 0) {
            return;
        }
        angle += angleStep;
        // reverse flips inverted, e.g. inverted true with reverse true gives false.
        boolean backCross = reverse ? !inverted : inverted;
        w.drawLine(cx, cx, frameIndex, frameCount, (int) angle, backCross);
    }

    public void setCycleFrames(int cycleFrames) {
        // With no usable cycle, forward motion jumps a full 360 per paint and reverse stays at
        // 360.
        if(cycleFrames <= 0){
            if (reverse) {
                angle = 360;
                angleStep = 0;
            }else{
                angle = 0;
                angleStep = 360;
            }
            return;
        }

        // E.g. 12 frames gives a step of 30: forward runs 0, 30, 60…, reverse starts at 360 and
        // steps by -30.
        if (reverse) {
            angle = 360;
            angleStep = -360.0f / cycleFrames;
        } else {
            angle = 0;
            angleStep = 360.0f / cycleFrames;
        }
    }

    @Override
    public Object clone() {
        RotatingImage component = new RotatingImage();
        component.copyFrom(this);
        return component;
    }

    @Override
    public void copyFrom(Control component) {
        RotatingImage rotatingImage = (RotatingImage) component;
        super.copyFrom(component);
        frameCount = rotatingImage.frameCount;
        color = rotatingImage.color;
        inverted = rotatingImage.inverted;
        reverse = rotatingImage.reverse;
        frameIndex = rotatingImage.frameIndex;
        angle = rotatingImage.angle;
        angleStep = rotatingImage.angleStep;
    }

    @Override
    public boolean isContainer() {
        return false;
    }
}

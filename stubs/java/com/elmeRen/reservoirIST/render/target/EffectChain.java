// Stand-in for the combined colour-effect pass of the GPU post-processing renderer (see
// RenderPipeline). It keeps only its shape settings.
package com.elmeRen.reservoirIST.render.target;

import com.elmeRen.reservoirIST.render.shape.Shape;
import com.elmeRen.reservoirIST.render.shape.effect.EffectType;

public class EffectChain extends RenderPass {
    private final Shape shape = new Shape();

    public EffectChain(int width, int height, boolean hq, boolean barrel, EffectType type, int effects) {
    }

    public Shape getShape() {
        return shape;
    }

    public void onProgress(float time) {
    }

    public void setActive(boolean active) {
    }

    public void setPosX(float posX) {
    }

    public void setPosY(float posY) {
    }

    public void setColor(int red, int green, int blue) {
    }

    public void setZoom(float zoom) {
    }

    public void setRotation(float rotation) {
    }

    public void setAngles(float pitch, float yaw) {
    }
}

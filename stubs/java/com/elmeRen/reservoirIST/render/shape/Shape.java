// Stand-in for the lens-shape settings of the GPU post-processing renderer (see RenderPipeline).
package com.elmeRen.reservoirIST.render.shape;

public class Shape {
    private float scaleX, scaleY, offsetX, offsetY;

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
}

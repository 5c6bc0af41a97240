// Stand-in for the lens-shape settings of the GPU post-processing renderer (see RenderPipeline).
package com.elmeRen.reservoirIST.render.shape;

public class Shape {
    public void setScaleX(float scaleX) {
    }

    public void setScaleY(float scaleY) {
    }

    public void setOffsetX(float offsetX) {
    }

    public void setOffsetY(float offsetY) {
    }
}

// Stand-in for the background pass of the GPU post-processing renderer (see RenderPipeline).
package com.elmeRen.reservoirIST.render.target;

public class BackgroundLayer extends RenderPass {
    public void setOpacity(float opacity) {
    }

    public void setEnabled(boolean enabled) {
    }

    public void setOriginX(float originX) {
    }

    public void setOriginY(float originY) {
    }

    public void setWidth(float width) {
    }

    public void setHeight(float height) {
    }

    public void setRotation(float rotation) {
    }

    public void setColour(int colour) {
    }
}

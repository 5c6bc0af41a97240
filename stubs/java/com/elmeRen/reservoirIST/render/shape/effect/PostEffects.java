// Stand-in for the effect flags of the GPU post-processing renderer (see RenderPipeline): one bit
// each, combined with |.
package com.elmeRen.reservoirIST.render.shape.effect;

public enum PostEffects {
    TweakContrast, PhosphorVibrance, Scanlines, Tint;

    public final int flag = 1 << ordinal();
}

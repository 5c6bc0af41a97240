// Stand-in for the effect kinds of the GPU post-processing renderer (see RenderPipeline).
package com.elmeRen.reservoirIST.render.shape.effect;

public enum EffectType {
    ChromaticAberrations
}

/*
 * Declares an AnimationSource that builds a FrameTrack from a renderer, a key mapper, an id and
 * level, a position and a flip flag.
 */
package com.elmeRen.reserveirIST.vGfy.scene.actor;

import com.elmeRen.control.AnimationSource;
import com.elmeRen.control.KeyMapper;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reserveirIST.animation2.FrameTrack;

public interface SkillFactory extends AnimationSource {
   FrameTrack create(Renderer renderer, KeyMapper keys, int id, int level, float x, float y, boolean flipped);
}

/*
 * Plays a frame track one tick at a time and draws its current frame, with an optional Spine
 * overlay. step moves a two-part cursor in indices (frame index, then tick within that frame)
 * against each frame's hold time, which an ElementHandler can adjust. The draw methods render the
 * frame at indices[0] from the bank's sprite sheets. For the overlay, setCurrentTrack builds a
 * skeleton and animator whenever the view changes, and advance or advanceBlend add speed to time.
 * stepClip and drawClip combine both parts according to the clip type.
 */
package com.elmeRen.reserveirIST.animation2;

import com.elmeRen.reserveirIST.sprite.SpriteFrame;
import com.elmeRen.reserveirIST.sprite.SpriteSheet;
import com.elmeRen.reservoirIST.canvas.Playable;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reservoirIST.spine.SpineAnimator;
import com.elmeRen.reservoirIST.spine.SpineSkeleton;
import com.elmeRen.reservoirIST.spine.SpineView;
import com.elmeRen.U7pN.base.Lifecycle;

public class AnimationPlayer implements Lifecycle {

  /**
   * Plays the frame tracks of animation clips, together with an optional Spine
   * overlay, and draws the current frame.
   */

  public AnimationPlayer(IndexedResourceBank resourceBank) {
    // With a null bank, indices, tracks and bindings stay null, so step returns -1 and drawFrame,
    // drawFrameScaled and drawFrameAt draw nothing.
    if (resourceBank != null) {
      indices = new short[2];
      tracks = resourceBank.getClips();
      bindings = resourceBank.getStreams();
    }
  }

  @Override
  public void release() {
    indices = null;
    tracks = null;
    bindings = null;
    // Also releases the skeleton and disposes the animator.
    clearState(true);
  }

  public short getTicks() {
    return ticks;
  }

  // ---------------------------------------------
  // STATE
  // ---------------------------------------------

  private short[] indices; // frame index, tick within the frame

  /**
   * Counts ticks since the last restart; -1 means none yet, so the first step that passes the
   * empty checks yields 0.
   */
  private short ticks = -1; // frame tickCount

  private boolean onLastFrame;

  private boolean finished;

  // ---------------------------------------------
  // CONTEXT REFERENCES
  // ---------------------------------------------

  private Playable bindings[];

  private SpriteSheet tracks[];

  // ---------------------------------------------
  // CURRENT CONTEXT (DISPLAY + BLEND)
  // ---------------------------------------------
  private SpineSkeleton clip;

  public short[] getIndices() {
    return indices;
  }

  // ---------------------------------------------
  // ANIMATION
  // ---------------------------------------------

  private float speed;

  /**
   * Resets animation state
   */
  public void reset() {
    indices[0] = 0;
    indices[1] = 0;
    ticks = -1;

    finished = false;
    onLastFrame = false;
    // Overlay playback time, restarted along with the frame cursor.
    time = 0;

    if (clip != null) {
      clip.setTimeScale(0);
    }

    if (blend != null) {
      blend.applyTrack();
    }
  }

  private SpineView currentTrack;

  private float time;

  private SpineAnimator blend;

  /**
   * With dispose false, nothing is cleared.
   */
  public void clearState(boolean dispose) {
    if (dispose) {
      currentTrack = null;

      if (clip != null) {
        clip.release();
        clip = null;
      }
      if (blend != null) {
        blend.dispose();
        blend = null;
      }
    }
  }

  public void setTransitionTime(short transitionTime) {
    if (blend != null) {
      blend.setTrack(transitionTime);
    }
  }

  /**
   * Jumps the cursor to the last frame without touching the tick counter; an empty track would
   * give index -1 and fail.
   */
  public SpriteDef pickFrame(FrameTrack track) {
    SpriteDef[] frames = track.getFrames();
    indices[0] = (short) (frames.length - 1);
    return frames[indices[0]];
  }

  public void setCurrentTrack(SpineView s) {
    // Only a loaded view is taken; passing the same view again keeps the existing skeleton and
    // accumulated time.
    if (s != null && s.isLoaded()) {
      if (currentTrack != s) {
        if (clip != null) {
          clip.release();
        }

        if (blend != null) {
          blend.dispose();
        }

        clip = new SpineSkeleton(s);
        blend = new SpineAnimator(s);

        clip.update();
        currentTrack = s;

        // Each advance adds the view's scale to time.
        setSpeed(s.getScale());
      }
    }
  }

  public void setSpeed(float speed) {
    this.speed = speed;
  }

  /**
   * The view must be loaded here or an earlier one must have been set, otherwise blend is still
   * null.
   */
  public void advanceBlend(SpineView s, boolean forward) {
    time += speed;
    setCurrentTrack(s);
    blend.update(clip, time, forward);
  }

  public void advance(SpineView s, int track, boolean forward) {
    time += speed;
    setCurrentTrack(s);
    s.drawSlot(clip, track, time, forward);
  }

  /**
   * Steps the given frame track by one tick
   */
  public int update(FrameTrack motion, ElementHandler h) {
    return step(motion, h, false);
  }

  /**
   * Returns 1 when the next frame was reached, 2 when the track ended, 3 while
   * the current frame is still shown, 4 when called with reverse set, and -1
   * when there is nothing to play.
   */
  public int step(FrameTrack track, ElementHandler watcher, boolean reverse) {

    if (track == null || indices == null) {
      return -1;
    }

    // After a track ends, the next call restarts at frame 0 with ticks back at -1.
    if (finished) {
      indices[0] = 0;
      ticks = -1;
    }

    finished = false;
    onLastFrame = false;

    SpriteDef[] i = track.getFrames();

    if (i == null || i.length == 0) {
      return -1;
    }

    // A cursor left past the end, for example by a longer track played earlier, wraps to frame 0.
    if (indices[0] >= i.length) {
      indices[0] = 0;
    }

    SpriteDef ss = i[indices[0]];

    // Bindings and the watcher are applied only to frames that report frames of their own; in
    // reverse the bindings are not set.
    if (ss.hasFrames()) {
      if (!reverse) {
        ss.setAnimations(bindings);
      }

      if (watcher != null) {
        watcher.apply(ss, reverse);
      }
    }

    if (reverse) {
      return 4;
    }

    // m is the number of extra ticks the frame is held. With getWidth2 2 and a watcher adjustment
    // of -1, m=1: the first call returns 3 and the second moves on. Negative sums are clamped to
    // 0.
    short m = ss.getWidth2();

    if (watcher != null) {
      m += watcher.resolve(ss);

      if (m < 0) {
        m = 0;
      }
    }

    if (indices[1] < m) {
      indices[1]++;
      ticks++;
      return 3;
    }

    ticks++;
    indices[1] = 0;
    indices[0]++;

    // For 3 frames, moving to index 2 raises onLastFrame; leaving index 2 makes the index 3, which
    // is stepped back, and 2 is returned. A single frame sets the flag immediately.
    if (indices[0] == i.length - 1 || i.length == 1) {
      onLastFrame = true;
    }

    if (indices[0] < i.length) {
      return 1;
    } else {
      // Keeping the cursor on the last valid frame lets the draw methods still index the array.
      indices[0]--;// stop
      finished = true;
      return 2;
    }
  }

  /**
   * Steps one track of a clip and, for clip types 1 to 3, its overlay
   */
  public void stepClip(AnimationClip actionType, int animTrack, ElementHandler watcher, boolean reverse) {
    // An out-of-range track index or a released clip does nothing. For types 1 to 3 the overlay
    // gets the same reverse flag.
    FrameTrack[] m = actionType.getTracks();

    if (animTrack >= 0 && m != null && animTrack < m.length) {
      step(m[animTrack], watcher, reverse);

      byte s = actionType.getType();

      if (s == 1 || s == 2 || s == 3) {
        advanceBlend(actionType.getOverlay(), reverse);
      }
    }
  }

  public void drawClip(Renderer outer, AnimationClip clip, int animIndex, int alphaMask, int filter, boolean mirror,
      float tx, float ty, byte orientation) {

    FrameTrack[] bb = clip.getTracks();

    if (animIndex >= 0 && bb != null && animIndex < bb.length) {
      byte h = clip.getType();
      // types 2 and 3 draw the overlay below the frame, type 1 above it; type 3 draws no frame
      if (h == 2 || h == 3) {
        drawSkeleton(outer, clip.getOverlay(), alphaMask, filter, mirror, tx, ty, orientation);
      }

      if (h != 3) {
        drawFrame(outer, bb[animIndex], alphaMask, filter, mirror, tx, ty, orientation);
      }

      if (h == 1) {
        drawSkeleton(outer, clip.getOverlay(), alphaMask, filter, mirror, tx, ty, orientation);
      }
    }
  }

  public void drawFrame(Renderer g, FrameTrack animTrack, int alphaMask, int filter, boolean mirror, float tx, float ty,
      byte orientation) {

    // Set before every draw because the sheets are handed to SpriteFrame through a static call
    // rather than held per player.
    SpriteFrame.setSprites(tracks);

    SpriteDef[] m = animTrack.getFrames();

    if (m != null && indices != null) {
      // Assumes indices[0] is in range for this track; peekFrame is the bounds-checked
      // alternative.
      m[indices[0]].drawDefault(g, alphaMask, filter, mirror, tx, ty, orientation);
    }
  }

  public void drawFrameScaled(Renderer g, FrameTrack animTrack, int alphaMask, int filter, boolean mirror, float tx,
      float ty, float muxS, float muxSy, float muxR) {

    SpriteFrame.setSprites(tracks);

    SpriteDef[] m = animTrack.getFrames();

    if (m != null && indices != null) {
      m[indices[0]].draw(g, alphaMask, filter, mirror, tx, ty, muxS, muxSy, muxR);
    }
  }

  public void drawFrameAt(Renderer g, FrameTrack track, int alphaMask, int filter, boolean mirror, float dx, float dy) {

    SpriteFrame.setSprites(tracks);

    SpriteDef[] i = track.getFrames();

    if (i != null && indices != null) {
      i[indices[0]].draw(g, alphaMask, filter, mirror, dx, dy);
    }
  }

  public void drawEntry(Renderer g, SpriteDef q, int alphaMask, int filter, boolean flipX, float dx, float dy) {

    SpriteFrame.setSprites(tracks);

    q.draw(g, alphaMask, filter, flipX, dx, dy);
  }

  public void drawSkeleton(Renderer g, SpineView overlay, int alphaMask, int filter, boolean mirror, float tx,
      float ty, byte orientation) {
    // Draws with this player's skeleton, which exists only after setCurrentTrack has accepted a
    // view.
    overlay.drawSkeleton(g, clip, alphaMask, filter, mirror, tx, ty, orientation);
  }

  public boolean isOnLastFrame() {

    return onLastFrame;
  }

  public boolean isFinished() {

    return finished;
  }

  /**
   * False until an overlay view has been set.
   */
  public boolean isTransitionReady(boolean revert) {

    if (blend != null) {
      return blend.isFinished(revert);
    }
    return false;
  }

  /**
   * Returns null instead of throwing when the cursor does not fit this track.
   */
  public SpriteDef peekFrame(FrameTrack track) {

    if (track != null) {
      SpriteDef[] frames = track.getFrames();
      if (frames != null && indices != null && indices[0] > -1 && indices[0] < frames.length) {
        return frames[indices[0]];
      }
    }
    return null;
  }
}

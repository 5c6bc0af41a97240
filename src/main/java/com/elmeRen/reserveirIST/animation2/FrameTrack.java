/*
 * A track reads a counted list of SpriteDef frames from the stream and keeps the owning clip.
 * frameLength sums each frame's hold ticks plus one, matching how many step calls the track takes
 * to play through without a watcher.
 */
package com.elmeRen.reserveirIST.animation2;

import java.io.DataInputStream;

public class FrameTrack extends MotionAsset {

  private SpriteDef frames[];

  private int frameLength;

  public SpriteDef[] getFrames() {
    return frames;
  }

  public int getFrameLength() {
    return frameLength;
  }

  @Override
  public void release() {
    // frames is null afterwards, so release must run only once.
    for (int j = 0; j < frames.length; j++) {
      if (frames[j] != null) {
        frames[j].release();
      }
    }

    frames = null;
    owner = null;
  }

  protected FrameTrack(AnimationClip rig) {
    super();
    owner = rig;
  }

  private AnimationClip owner;

  protected FrameTrack load(DataInputStream dis, IndexedResourceBank res) throws Exception {
    setContext(res);

    frameLength = 0;

    int j = dis.readShort();

    frames = new SpriteDef[j];

    for (int m = 0; m < j; m++) {
      SpriteDef frame = new SpriteDef(this);
      frames[m] = frame.read(dis, res);
      // For example, holds of 2 and 0 give 3 + 1 = 4 ticks.
      frameLength += frame.getWidth2() + 1;
    }
    return this;
  }

}

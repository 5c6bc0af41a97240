/*
 * Loads an animation clip from an asset stream and owns what it reads. loadMasked opens the stream
 * and builds a clip. readFrom then reads a header (type, looping, interruptible), a count of frame
 * tracks each read by FrameTrack.load, and, for types 1 to 3, the overlay's atlas and skeleton
 * names and two scale floats, which become a SpineView. An optional mask leaves unwanted track
 * slots null and marks the clip incomplete. release frees tracks and overlay, after which
 * isReleased reports true.
 */
package com.elmeRen.reserveirIST.animation2;

import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.spine.SpineView;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Sprite clip container; clips of type 1 to 3 also carry a Spine overlay
 */
public class AnimationClip extends SpriteHostBase {

  /**
   * Passes a null mask, so every track slot is filled.
   */
  public static AnimationClip load(String attr, String incoming, IndexedResourceBank bs) throws Exception {
    return loadMasked(attr, incoming, null, bs);
  }

  /**
   * Defaults until readFrom overwrites them; the constructor is private, so clips come only from
   * loadMasked.
   */
  private AnimationClip() {
    looping = true;
    interruptible = true;
    complete = false;
  }

  public int getTrackCount() {
    return tracks.length;
  }

  public boolean isComplete() {
    return complete;
  }

  public boolean isLooping() {
    return looping;
  }

  public boolean isInterruptible() {
    return interruptible;
  }

  private boolean looping;

  private boolean interruptible;

  private boolean complete;

  private byte type;

  /**
   * True once release has nulled the track array.
   */
  public boolean isReleased() {
    return tracks == null;
  }

  private FrameTrack[] tracks;

  private SpineView overlay;

  public FrameTrack[] getTracks() {
    return tracks;
  }

  public SpineView getOverlay() {
    return overlay;
  }

  public byte getType() {
    return type;
  }

  /**
   * No bounds check; slots skipped by the mask hold null.
   */
  public FrameTrack getTrack(int index) {
    return tracks[index];
  }

  @Override
  public void release() {
    // Reset so a released clip no longer reports all tracks present.
    complete = false;

    if (tracks != null) {
      for (int i = 0; i < tracks.length; i++) {
        if (tracks[i] != null) {
          tracks[i].release();
        }
      }

      // Nulling the array is what isReleased checks.
      tracks = null;
    }

    if (overlay != null) {
      overlay.release();
      overlay = null;
    }

  }

  /**
   * Loads data from Data Input Stream;
   *
   * @param attr   passed on to the overlay
   * @param dis    source stream
   * @param active tracks that can be read
   * @param res    resources
   * @return this clip
   * @throws Exception when reading fails
   */
  private AnimationClip readFrom(String attr, DataInputStream dis, boolean[] active, IndexedResourceBank res)
      throws Exception {
    setContext(res);

    type = dis.readByte();
    looping = dis.readBoolean();

    // Type 3 never loops, whatever the stored flag says.
    if (type == 3) {
      looping = false;
    }

    interruptible = dis.readBoolean();

    short l = dis.readShort();

    tracks = new FrameTrack[l];

    // Starts true and is cleared by any slot the mask skips.
    complete = true;

    for (int j = 0; j < l; j++) {

      // A non-null mask needs at least l entries; for example l=3 and mask {true,false,true}
      // leaves tracks[1] null and complete false.
      if (active != null && !active[j]) {
        complete = false;
        continue;
      }

      FrameTrack track = new FrameTrack(this);
      tracks[j] = track.load(dis, res);
    }

    // Overlay data comes after all track data in the stream.
    boolean overlayAction = type == 1 || type == 2 || type == 3;

    if (overlayAction) {
      String atlas = dis.readUTF();
      String spine = dis.readUTF();

      float scaleWidth = dis.readFloat();
      float scaleHeight = dis.readFloat();

      overlay = new SpineView(attr, atlas, spine, scaleWidth, scaleHeight);
    }

    return this;
  }

  /**
   * Loads a clip, reading only the tracks marked in active
   */
  public static AnimationClip loadMasked(String attr, String incoming, boolean[] active, IndexedResourceBank res)
      throws Exception {
    InputStream is = AssetLoader.openStream(incoming);
    DataInputStream dis = new DataInputStream(is);

    AnimationClip n = new AnimationClip();
    n.readFrom(attr, dis, active, res);
    dis.close();

    return n;
  }
}

/*
 * Rectangle plus a flag byte, read from a stream as four shorts (x, y, width, height) followed by
 * the flags. reset zeroes every field, and copyTo copies all five into another header. DEFAULT is
 * one shared instance.
 */
package com.elmeRen.reserveirIST.animation2;

import com.elmeRen.geom.Rect2;
import com.elmeRen.common.io.Loadable;

import java.io.DataInputStream;

public class SpriteHeader extends Rect2 implements Loadable {
  private byte flags;
  public static final SpriteHeader DEFAULT = new SpriteHeader();

  public byte getFlags() {
    return flags;
  }

  public void reset() {
    // Chained assignment sets all four coordinates to zero.
    super.height = (short) (width = super.width = super.posY = super.posX = 0);

    flags = 0;
  }

  public void copyTo(SpriteHeader target) {
    target.posX = super.posX;
    target.posY = super.posY;
    target.width = width;
    target.height = height;
    target.flags = flags;
  }

  @Override
  public void read(DataInputStream dis) throws Exception {
    super.posX = dis.readShort();
    super.posY = dis.readShort();
    super.width = dis.readShort();
    super.height = dis.readShort();
    // The read order must match the stream layout exactly.
    flags = dis.readByte();
  }
}

/*
 * Holds one placement of a sprite-sheet frame read from a binary stream. The placement has an
 * offset, an orientation code, alpha, an optional scale, and an optional rotation with its centre.
 * draw resolves the sheet from the shared static sprites array, which setSprites must fill first.
 * It can mirror the frame horizontally, folds the caller's scale and alpha into the stored ones,
 * and passes the result to SpriteSheet.draw. The shorter draw overload uses the frame's own
 * rotation and centre.
 */
package com.elmeRen.reserveirIST.sprite;

import com.elmeRen.reservoirIST.canvas.Renderer;

import java.io.DataInputStream;

public final class SpriteFrame {
    private static SpriteSheet[] sprites;
    private float scaleX;
    private float scaleY;
    private float rotation;
    private float offsetX;
    private float offsetY;
    private float centerX;
    private float centerY;
    private byte orientation;
    private boolean flipped;
    private short spriteIndex;
    private short frameIndex;
    /**
     * Keeps the index as read, so it survives later setSpriteIndex calls.
     */
    private short initialSpriteIndex;

    private byte alpha;
    /**
     * True for orientation codes 1, 3, 6 and 7. In draw it swaps the horizontal and vertical
     * scales.
     */
    private boolean rotated;

    private SpriteFrame() {
        scaleX = 1f;
        scaleY = 1f;
    }

    public static SpriteFrame read(DataInputStream in) throws Exception {
        SpriteFrame frame = new SpriteFrame();
        // The read order is the stream format: sprite index, frame index, offsets, orientation,
        // flipped flag, alpha, a scale flag with two shorts, and a rotation with a centre.
        frame.spriteIndex = in.readShort();
        frame.initialSpriteIndex = frame.spriteIndex;

        frame.frameIndex = in.readShort();
        frame.offsetX = in.readFloat();
        frame.offsetY = in.readFloat();
        frame.orientation = in.readByte();

        frame.flipped = in.readBoolean();
        if ((frame.orientation == 1) || (frame.orientation == 3) || (frame.orientation == 6) || (frame.orientation == 7)) {
            frame.rotated = true;
        } else {
            frame.rotated = false;
        }

        frame.alpha = in.readByte();

        boolean scaled = in.readBoolean();
        if (scaled) {
            // Scale is stored as a percentage, so 150 gives 1.5. Without the flag both scales stay
            // at the constructor's 1.
            frame.scaleX = ((float) in.readShort()) / 100f;
            frame.scaleY = ((float) in.readShort()) / 100f;
        }

        frame.rotation = in.readFloat();
        // The centre is present in the stream only for a non-zero rotation; otherwise it stays 0.
        if (frame.rotation != 0f) {
            frame.centerX = in.readFloat();
            frame.centerY = in.readFloat();
        }

        return frame;
    }

    public short getSpriteIndex() {
        return this.spriteIndex;
    }

    public void setSpriteIndex(short idx) {
        this.spriteIndex = idx;
    }

    public short getInitialSpriteIndex() {
        return this.initialSpriteIndex;
    }

    public short getFrameIndex() {
        return this.frameIndex;
    }

    public void setFrameIndex(short idx) {
        this.frameIndex = idx;
    }

    public static void setSprites(SpriteSheet[] sprites) {
        SpriteFrame.sprites = sprites;
    }

    public void draw(Renderer gfx, int x, int y, boolean inverted, float scale, float offset, float angle, float cx, float cy, byte alpha) {
        byte orientationToUse = this.orientation;
        float offsetXToUse = this.offsetX;
        float offsetYToUse = this.offsetY;
        // spriteIndex must be within the sprites array. A null slot draws nothing.
        SpriteSheet fonte = sprites[spriteIndex];

        if (fonte == null) {
            return;
        }

        if (inverted) {
            // This local shadows the field and records whether the orientation before mirroring
            // was 6 or 7.
            boolean rotated = false;
            if ((orientationToUse == 6) || (orientationToUse == 7)) {
                rotated = true;
            }

            // Mirror the orientation horizontally
            if (orientationToUse == 0) {
                orientationToUse = 4;
            } else if (orientationToUse == 4) {
                orientationToUse = 0;
            } else if (orientationToUse == 2) {
                orientationToUse = 5;
            } else if (orientationToUse == 5) {
                orientationToUse = 2;
            } else if (orientationToUse == 1) {
                orientationToUse = 6;
            } else if (orientationToUse == 6) {
                orientationToUse = 1;
            } else if (orientationToUse == 3) {
                orientationToUse = 7;
            } else if (orientationToUse == 7) {
                orientationToUse = 3;
            }

            if ((orientationToUse == 6) || (orientationToUse == 7) || (rotated == true)) {
                // Mirrors the offset about the frame's scaled width, using height for rotated
                // codes. With offsetX 5, width 20 and scaleX 1 the result is -25.
                offsetXToUse = -offsetXToUse - (fonte.getHeight(this.frameIndex) * this.scaleX);
            } else {
                offsetXToUse = -offsetXToUse - (fonte.getWidth(this.frameIndex) * this.scaleX);
            }

            if (angle != 0f) {
                angle = -angle;
            }
        }

        // scale stretches the horizontal offset and scale, and offset does the same vertically.
        if (scale != 1f) {
            offsetXToUse *= scale;
        }

        if (offset != 1f) {
            offsetYToUse *= offset;
        }

        float scaleXToUse = this.scaleX * scale;
        float scaleYToUse = this.scaleY * offset;

        if (rotated) {
            float f = scaleXToUse;
            scaleXToUse = scaleYToUse;
            scaleYToUse = f;
        }

        // An alpha of -1 means the frame's alpha is used as is. Otherwise the two are multiplied,
        // so 200 and 128 give 100.
        if (alpha != -1) {
            alpha = (byte) (((this.alpha & 0xFF) * (alpha & 0xFF)) / 255);
        } else {
            alpha = this.alpha;
        }

        // A flipped frame keeps its stored orientation even when inverted, though its offset and
        // angle are still mirrored.
        fonte.draw(gfx, this.frameIndex, x + offsetXToUse, y + offsetYToUse, 20, this.flipped ? this.orientation : orientationToUse, scaleXToUse, scaleYToUse, angle, cx, cy, alpha);
    }

    public void draw(Renderer gfx, int x, int y, boolean inverted, float scale, float offset, byte alpha) {
        draw(gfx, x, y, inverted, scale, offset, rotation, centerX, centerY, alpha);
    }
}

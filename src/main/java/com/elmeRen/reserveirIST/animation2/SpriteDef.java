/*
 * Holds one sprite definition read from a binary stream: six optional shapes, scale factors stored
 * as hundredths, an optional block of direction frame lists and motion values that is present only
 * when the frame count is nonzero, and an array of SpriteFrame parts. read must run before drawing
 * or any getter, since it fills the fields the other methods use. Drawing multiplies the stored
 * scale by the caller's factors and passes the result to each part in array order. The place and
 * scratch methods copy a stored shape into a static Rect2 or SpriteHeader shared by all instances,
 * mirror it for facing 3, then translate it to a position.
 */
package com.elmeRen.reserveirIST.animation2;

import com.elmeRen.geom.Rect2;
import com.elmeRen.reserveirIST.sprite.SpriteFrame;
import com.elmeRen.reserveirIST.vGfy.scene.actor.MapTileInfo;
import com.elmeRen.reservoirIST.canvas.Playable;
import com.elmeRen.reservoirIST.canvas.Renderer;

import java.io.DataInputStream;

public class SpriteDef extends MotionAsset implements MapTileInfo {
    private short width;
    private short offsetY;
    private short cache;
    private short canvasRef;
    private short version;
    private byte mode;
    private short tileHeight;
    private short colCount;
    private short animIndex;
    private byte tileAttrGrid;
    private byte tileRects;
    private byte pixelWidth;
    private byte pixelHeight;
    private int soundId;
    private int effectId;
    private byte attrLayer;
    private short pivotOffset;
    private float scaleX;
    private float scaleY;
    private short sprites;
    private short startRow;
    private short startCol;
    private short tileIndexTable;
    private Rect2 colCountView;
    private Rect2 centerY;
    private SpriteFrame[] parts;
    private FrameTrack owner;
    private Rect2 scrollOffset;
    private Rect2 scrollInterval;
    private SpriteHeader scrollDirection;
    private Rect2 rowCountView;
    /**
     * Shared by every SpriteDef; setAnimations replaces it, and each instance indexes it with its
     * own animIndex.
     */
    private static Playable[] animations;
    private byte frameCount;
    private byte scrollDelay;
    private byte[] leftFrames;
    private byte[] downFrames;
    private byte[] rightFrames;
    private byte[] upFrames;
    /**
     * One scratch object per stored shape, shared by all instances; each accessor overwrites its
     * own, so a caller must copy the result before the same accessor runs again on any SpriteDef.
     */
    private static Rect2 scratchRectA;
    private static Rect2 scratchRectB;
    private static Rect2 scratchRectC;
    private static Rect2 scratchRectD;
    private static Rect2 scratchRectE;
    private static SpriteHeader scratchPath;

    static {
        scratchRectA = new Rect2();
        scratchRectB = new Rect2();
        scratchRectC = new Rect2();
        scratchRectD = new Rect2();
        scratchRectE = new Rect2();
        scratchPath = new SpriteHeader();
    }

    /**
     * Minus one in animIndex, soundId and effectId marks no value, and scales start at 1 so an
     * unread definition draws unscaled.
     */
    protected SpriteDef(FrameTrack owner) {
        animIndex = -1;
        soundId = -1;
        effectId = -1;
        pivotOffset = 0;
        scaleX = 1.0f;
        scaleY = 1.0f;
        this.owner = owner;
    }

    /**
     * Drops this instance's references only; the static scratch objects and the shared animation
     * list are kept.
     */
    @Override
    public void release() {
        owner = null;
        centerY = null;
        colCountView = null;
        parts = null;
        scrollOffset = null;
        scrollInterval = null;
        rowCountView = null;
        scrollDirection = null;
        leftFrames = null;
        downFrames = null;
        rightFrames = null;
        upFrames = null;
    }

    /**
     * Fields are read in a fixed order that must match the stream layout exactly, since reading
     * one value too many or too few shifts every later field. Returns this so creation and reading
     * can be chained.
     */
    protected SpriteDef read(final DataInputStream dis, final IndexedResourceBank bank) throws Exception {
        this.setContext(bank);
        // Each rect is preceded by a flag; true selects the shared empty instance.
        if (!dis.readBoolean()) {
            (this.centerY = new Rect2()).posX = dis.readShort();
            this.centerY.posY = dis.readShort();
            this.centerY.width = dis.readShort();
            this.centerY.height = dis.readShort();
        }
        else {
            this.centerY = Rect2.EMPTY;
        }
        if (!dis.readBoolean()) {
            (this.colCountView = new Rect2()).posX = dis.readShort();
            this.colCountView.posY = dis.readShort();
            this.colCountView.width = dis.readShort();
            this.colCountView.height = dis.readShort();
        }
        else {
            this.colCountView = Rect2.EMPTY;
        }
        // The header parses itself from the stream; a true flag selects the shared DEFAULT
        // instance instead.
        if (!dis.readBoolean()) {
            (this.scrollDirection = new SpriteHeader()).read(dis);
        }
        else {
            this.scrollDirection = SpriteHeader.DEFAULT;
        }
        if (!dis.readBoolean()) {
            (this.rowCountView = new Rect2()).posX = dis.readShort();
            this.rowCountView.posY = dis.readShort();
            this.rowCountView.width = dis.readShort();
            this.rowCountView.height = dis.readShort();
        }
        else {
            this.rowCountView = Rect2.EMPTY;
        }
        if (!dis.readBoolean()) {
            (this.scrollOffset = new Rect2()).posX = dis.readShort();
            this.scrollOffset.posY = dis.readShort();
            this.scrollOffset.width = dis.readShort();
            this.scrollOffset.height = dis.readShort();
        }
        else {
            this.scrollOffset = Rect2.EMPTY;
        }
        if (!dis.readBoolean()) {
            (this.scrollInterval = new Rect2()).posX = dis.readShort();
            this.scrollInterval.posY = dis.readShort();
            this.scrollInterval.width = dis.readShort();
            this.scrollInterval.height = dis.readShort();
        }
        else {
            this.scrollInterval = Rect2.EMPTY;
        }
        this.pivotOffset = dis.readShort();
        this.width = dis.readShort();
        // Scale is stored as hundredths: a stored 150 becomes 1.5f and a stored 100 becomes 1.0f.
        this.scaleX = dis.readShort() / 100.0f;
        this.scaleY = dis.readShort() / 100.0f;
        this.frameCount = dis.readByte();
        // With a zero frame count this whole block is absent from the stream, leaving the four
        // direction arrays null and the other fields in it at their defaults.
        if (this.frameCount != 0) {
            this.scrollDelay = dis.readByte();
            this.leftFrames = this.readBytes(dis);
            this.downFrames = this.readBytes(dis);
            this.rightFrames = this.readBytes(dis);
            this.upFrames = this.readBytes(dis);
            this.offsetY = dis.readShort();
            this.cache = dis.readShort();
            this.canvasRef = dis.readShort();
            this.version = dis.readShort();
            this.mode = dis.readByte();
            this.tileHeight = dis.readShort();
            this.colCount = dis.readShort();
            // Stored one-based, so a stored 0 becomes -1, meaning no animation, and a stored 3
            // indexes animations[2].
            this.animIndex = (short)(dis.readShort() - 1);
            this.tileAttrGrid = dis.readByte();
            this.tileRects = dis.readByte();
            this.pixelWidth = dis.readByte();
            this.pixelHeight = dis.readByte();
            this.soundId = dis.readInt();
            this.effectId = dis.readInt();
            this.attrLayer = dis.readByte();
        }
        this.tileIndexTable = dis.readShort();
        this.sprites = dis.readShort();
        this.startRow = dis.readShort();
        this.startCol = dis.readShort();
        // A negative count makes the allocation throw NegativeArraySizeException; zero leaves an
        // empty parts array, so drawing does nothing.
        final short partCount = dis.readShort();
        this.parts = new SpriteFrame[partCount];
        for (int i = 0; i < partCount; ++i) {
            this.parts[i] = SpriteFrame.read(dis);
        }
        return this;
    }

    /**
     * Reads a short length and then that many single bytes; a length of zero gives an empty array,
     * and a negative one throws on allocation.
     */
    private byte[] readBytes(final DataInputStream dis) throws Exception {
        final short length = dis.readShort();
        final byte[] bytes = new byte[length];
        for (int i = 0; i < length; ++i) {
            bytes[i] = dis.readByte();
        }
        return bytes;
    }

    public SpriteFrame[] getParts() {
        return this.parts;
    }

    /**
     * Tints with the render tag only when frames were read and the tag is set; the color is reset
     * to -1 afterwards whenever the tag is set.
     */
    public void draw(final Renderer gl, final int x, final int y, final boolean flip, final float scaleX, final float scaleY) {
        if (this.frameCount != 0 && this.soundId != -1) {
            gl.setColor(this.soundId);
        }
        this.drawDefault(gl, x, y, flip, scaleX, scaleY);
        if (this.soundId != -1) {
            gl.setColor(-1);
        }
    }

    public void drawDefault(final Renderer renderer, final int x, final int y, final boolean flip, final float factorX, final float factorY) {
        this.drawDefault(renderer, x, y, flip, factorX, factorY, (byte) -1);
    }

    /**
     * The factors multiply the stored scale, so a stored 1.5 with factor 2 draws at 3.0, while
     * factors of exactly 1 keep the stored values. Null parts are skipped, and -1 is the layer the
     * shorter overload passes.
     */
    public void drawDefault(final Renderer gl, final int x, final int y, final boolean flip, final float factorX, final float factorY, final byte layer) {
        float scaleX = this.scaleX;
        float scaleY = this.scaleY;
        if (factorX != 1.0f || factorY != 1.0f) {
            scaleX = this.scaleX * factorX;
            scaleY = this.scaleY * factorY;
        }
        if (this.parts != null) {
            for (int i = 0; i < this.parts.length; ++i) {
                if (this.parts[i] != null) {
                    this.parts[i].draw(gl, x, y, flip, scaleX, scaleY, layer);
                }
            }
        }
    }

    /**
     * Same scaling and null-part skipping as drawDefault, with the rotation angle and anchor
     * forwarded to every part.
     */
    public void draw(final Renderer gl, final int x, final int y, final boolean flip, final float factorX, final float factorY, final float angle, final float anchorX, final float anchorY, final byte layer) {
        float scaleX = this.scaleX;
        float scaleY = this.scaleY;
        if (factorX != 1.0f || factorY != 1.0f) {
            scaleX = this.scaleX * factorX;
            scaleY = this.scaleY * factorY;
        }
        if (this.parts != null) {
            for (int i = 0; i < this.parts.length; ++i) {
                if (this.parts[i] != null) {
                    this.parts[i].draw(gl, x, y, flip, scaleX, scaleY, angle, anchorX, anchorY, layer);
                }
            }
        }
    }

    public void draw(final Renderer renderer, final int x, final int y, final boolean flip, final float factorX, final float factorY, final float angle, final float anchorX, final float anchorY) {
        this.draw(renderer, x, y, flip, factorX, factorY, angle, anchorX, anchorY, (byte) -1);
    }

    public short getWidth2() {
        return this.width;
    }

    /**
     * Math.random is below 1, so the index runs from 0 to length minus one; this needs hasFrames()
     * to be true and a non-empty list, since a null or empty array throws.
     */
    @Override
    public short randomLeftFrame() {
        return (short)this.leftFrames[(int)(Math.random() * this.leftFrames.length)];
    }

    @Override
    public short randomDownFrame() {
        return (short)this.downFrames[(int)(Math.random() * this.downFrames.length)];
    }

    @Override
    public short randomRightFrame() {
        return (short)this.rightFrames[(int)(Math.random() * this.rightFrames.length)];
    }

    @Override
    public short randomUpFrame() {
        return (short)this.upFrames[(int)(Math.random() * this.upFrames.length)];
    }

    /**
     * Returns the first short of the frame block, which stays 0 when the frame count was zero.
     */
    @Override
    public short getWidth() {
        return this.offsetY;
    }

    public short getMoveX() {
        return this.cache;
    }

    @Override
    public short getHeight() {
        return this.canvasRef;
    }

    @Override
    public short getVersion() {
        return this.version;
    }

    public byte getMoveMode() {
        return this.mode;
    }

    public short getOffsetX() {
        return this.tileHeight;
    }

    public short getOffsetY() {
        return this.colCount;
    }

    public short getAnimIndex() {
        return this.animIndex;
    }

    /**
     * Null when no animation index was read; otherwise indexes the shared list, so setAnimations
     * must first supply a list longer than animIndex.
     */
    public Playable currentAnimation() {
        if (this.animIndex < 0) {
            return null;
        }
        return SpriteDef.animations[this.animIndex];
    }

    @Override
    public byte getFrameCount() {
        return this.frameCount;
    }

    public boolean hasFrames() {
        return this.frameCount != 0;
    }

    public byte getScrollDelay() {
        return this.scrollDelay;
    }

    public byte getScale() {
        return this.tileAttrGrid;
    }

    public byte getTileRects() {
        return this.tileRects;
    }

    public byte getPixelWidth() {
        return this.pixelWidth;
    }

    public byte getPixelHeight() {
        return this.pixelHeight;
    }

    public int getRenderTag() {
        // Returns soundId, the value draw uses as the tint color.
        return this.soundId;
    }

    @Override
    public int getEffectId() {
        return this.effectId;
    }

    @Override
    public byte getAttrLayer() {
        return this.attrLayer;
    }

    public short getPivotOffset() {
        return this.pivotOffset;
    }

    /**
     * The returned rect is shared by all instances and is overwritten by the next centerScratch
     * call on any SpriteDef.
     */
    public Rect2 centerScratch() {
        this.centerY.copyTo(SpriteDef.scratchRectB);
        return SpriteDef.scratchRectB;
    }

    public Rect2 colScratch() {
        this.colCountView.copyTo(SpriteDef.scratchRectA);
        return SpriteDef.scratchRectA;
    }

    public Rect2 rowScratch() {
        this.rowCountView.copyTo(SpriteDef.scratchRectE);
        return SpriteDef.scratchRectE;
    }

    public Rect2 offsetScratch() {
        this.scrollOffset.copyTo(SpriteDef.scratchRectC);
        return SpriteDef.scratchRectC;
    }

    public Rect2 intervalScratch() {
        this.scrollInterval.copyTo(SpriteDef.scratchRectD);
        return SpriteDef.scratchRectD;
    }

    public SpriteHeader getScratchPath() {
        this.scrollDirection.copyTo(SpriteDef.scratchPath);
        return SpriteDef.scratchPath;
    }

    /**
     * Facing 3 mirrors the copy by setting posX to the negation of right(), worked out before the
     * change: posX 4 with right() 10 becomes -10. The copy is then moved by x and y and returned
     * as the shared scratch rect.
     */
    @Override
    public Rect2 getTileAt(final int x, final int y, final short facing) {
        final Rect2 colScratch = this.colScratch();
        if (facing == 3) {
            colScratch.posX -= colScratch.posX + colScratch.right();
        }
        colScratch.translate(x, y);
        return colScratch;
    }

    /**
     * Same mirror-and-translate steps as getTileAt, applied to the center shape.
     */
    public Rect2 placeCenter(final short x, final short y, final short facing) {
        final Rect2 centerScratch = this.centerScratch();
        if (facing == 3) {
            centerScratch.posX -= centerScratch.posX + centerScratch.right();
        }
        centerScratch.translate(x, y);
        return centerScratch;
    }

    public Rect2 placeRow(final short x, final short y, final short facing) {
        final Rect2 rowScratch = this.rowScratch();
        if (facing == 3) {
            rowScratch.posX -= rowScratch.posX + rowScratch.right();
        }
        rowScratch.translate(x, y);
        return rowScratch;
    }

    /**
     * Works on the shared SpriteHeader copy instead of a Rect2, with the same facing-3 mirror and
     * translation.
     */
    public SpriteHeader placeColumn(final int x, final int y, final short facing) {
        final SpriteHeader pathScratch = this.getScratchPath();
        if (facing == 3) {
            pathScratch.posX -= pathScratch.posX + pathScratch.right();
        }
        pathScratch.translate(x, y);
        return pathScratch;
    }

    public Rect2 placeOffset(final short x, final short y, final short facing) {
        final Rect2 offsetScratch = this.offsetScratch();
        if (facing == 3) {
            offsetScratch.posX -= offsetScratch.posX + offsetScratch.right();
        }
        offsetScratch.translate(x, y);
        return offsetScratch;
    }

    public Rect2 placeInterval(final short x, final short y, final short facing) {
        final Rect2 intervalScratch = this.intervalScratch();
        if (facing == 3) {
            intervalScratch.posX -= intervalScratch.posX + intervalScratch.right();
        }
        intervalScratch.translate(x, y);
        return intervalScratch;
    }

    public short getStartRow() {
        return this.startRow;
    }

    public short getStartCol() {
        return this.startCol;
    }

    /**
     * The cast truncates toward zero: 10 times 1.5 gives 15, and 7 times 1.5 (10.5) gives 10.
     * tileIndexTable and startRow use scaleX, while sprites and startCol use scaleY.
     */
    public short getScaledTileIndex() {
        return (short)(this.tileIndexTable * this.scaleX);
    }

    public short getScaledSprites() {
        return (short)(this.sprites * this.scaleY);
    }

    public short getScaledStartRow() {
        return (short)(this.startRow * this.scaleX);
    }

    public short getScaledStartCol() {
        return (short)(this.startCol * this.scaleY);
    }

    /**
     * Replaces the list for every instance, then starts only this instance's animation, if it has
     * one.
     */
    public void setAnimations(final Playable[] animations) {
        SpriteDef.animations = animations;
        final Playable currentAnimation = this.currentAnimation();
        if (currentAnimation != null) {
            currentAnimation.start();
        }
    }
}

/*
 * Loads a sheet descriptor, a texture index followed by a table of per-frame source rectangles,
 * and draws a frame by passing its rectangle to the Renderer. offsets and sizes hold two shorts
 * per frame, at 2f and 2f+1, for position and for width and height. The sheet must not be drawn or
 * measured after release.
 */
package com.elmeRen.reserveirIST.sprite;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reservoirIST.canvas.Dimensioned;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.canvas.TextureRef;

import java.io.DataInputStream;
import java.io.InputStream;

public final class SpriteSheet implements Lifecycle {
    private Dimensioned texture;
    private short[] offsets;
    private short[] sizes;

    private SpriteSheet() {
    }

    public static SpriteSheet load(String path, StringBuilder buffer) throws Exception {
        SpriteSheet sheet = new SpriteSheet();
        // The stream name is path followed by whatever the caller left in buffer. The buffer is
        // then reset to path alone to build the texture name.
        buffer.insert(0, path);

        InputStream stream = AssetLoader.openStream(buffer.toString());
        DataInputStream in = new DataInputStream(stream);
        buffer.delete(0, buffer.length());
        buffer.append(path);

        short sheetIndex = in.readShort();
        // A positive sheet index is appended with appendShort; zero or negative uses appendShort2.
        sheet.texture = TextureRef.obtain((sheetIndex > 0 ? AssetLoader.appendShort(buffer, sheetIndex) : AssetLoader.appendShort2(buffer, sheetIndex)).toString());

        int count = in.readInt();
        // Doubled to the array length, so 3 frames give arrays of 6 and a loop of 3.
        count <<= 1;
        sheet.offsets = new short[count];
        sheet.sizes = new short[count];

        for (int i = 0; i < count >> 1; i++) {
            int offset = i << 1;
            // Each frame's record is x, y, width, height.
            sheet.offsets[offset] = in.readShort();
            sheet.offsets[offset + 1] = in.readShort();
            sheet.sizes[offset] = in.readShort();
            sheet.sizes[offset + 1] = in.readShort();
        }

        in.close();
        return sheet;
    }

    @Override
    public void release() {
        texture.release();
        texture = null;
        this.offsets = null;
        this.sizes = null;
    }

    public int getWidth(int frame) {
        frame <<= 1;
        return this.sizes[frame];
    }

    public int getHeight(int frame) {
        return this.sizes[(frame << 1) + 1];
    }

    public void draw(Renderer io, int frame, float x, float y, int anchor, int fliping, float xScale, float yScale, float rotation, float centerX, float centerY, byte alpha) {
        int index = frame << 1;
        short frameX = this.offsets[index];
        short frameY = this.offsets[index + 1];
        short width = this.sizes[index];
        short height = this.sizes[index + 1];

        // Without rotation the centre is half the frame size by integer shift, so a width of 15
        // gives 7.
        if (rotation == 0.f) {
            centerX = width >> 1;
            centerY = height >> 1;
        }

        io.drawSprite(texture, x, y, frameX, frameY, width, height, anchor, fliping, xScale, yScale, rotation, centerX, centerY, alpha);
    }
}

/*
 * Draws 2D graphics in top-left, y-down screen coordinates on top of libGDX, which uses
 * bottom-left, y-up coordinates, so most draw calls flip y against screenHeight. Every draw adds
 * the current translation and respects a clip rectangle. Unrotated sprites, fills, outlines and
 * text are trimmed in software by clipAgainstRect, which leaves the trimmed position and source
 * region in shared fields for the caller to read. Rotated sprites, and lines or text that were
 * only partly inside the clip, rely on the GL scissor box instead. Sprites, fills and text share
 * spriteBatch while arcs use shapeRenderer, so the two hand over through present, repaint and the
 * shapeActive flag. Colors are ARGB ints scaled by a global 0..255 alpha.
 */
package com.elmeRen.reservoirIST.canvas;

import android.graphics.Rect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.elmeRen.reservoirIST.render.shader.ShaderLoader;

public class CanvasRenderer implements Renderer {


    /**
     * Static, so every instance shares one screen size. Each y flip (screenHeight - y) and the
     * full-screen clip test read these values.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Factors from logical coordinates to GL framebuffer pixels. Only applyScissor reads them;
     * drawSprite's own scaleX and scaleY parameters shadow them.
     */
    private static double scaleX;
    private static double scaleY;

    /**
     * clipRect is the active clip in translated, y-down screen coordinates, stored as
     * left/top/right/bottom. boundsRect holds the clip that flush restores: drawImage saves the
     * current clip there, and clipRect(...) writes it directly.
     */
    private Rect clipRect = new Rect();
    private Rect boundsRect = new Rect();
    /**
     * backgroundColor is the ARGB tint of spriteBatch and fontBatch, used for sprites. color is
     * the ARGB used for fills, lines, arcs and text.
     */
    private int backgroundColor;
    private int color;
    /**
     * Global opacity from 0 to 255. Dividing by 65025 (255 * 255) turns a 0..255 channel times
     * this value into a 0..1 float.
     */
    private int alpha = 255;
    /**
     * Tracks whether spriteBatch is between begin and end, so repaint and present can be called
     * repeatedly without unbalanced begin/end pairs.
     */
    private boolean begun = false;
    /**
     * Accumulated offsets from setOffset. They are added to every drawing coordinate and to the
     * rectangle given to drawImage.
     */
    private int translateY = 0;
    private int translateX = 0;
    /**
     * Texture stretched to draw fills, rectangle edges and thick lines. It is loaded by
     * initTexture.
     */
    private Texture texture;
    /**
     * drawX through regionHeight are written by clipAgainstRect and drawSprite. They carry the
     * trimmed screen position and source region from the clip step to the draw call, so callers
     * read them right after clipAgainstRect returns false.
     */
    private float drawX;
    private float drawY;
    private int regionX;
    private int regionY;
    private int regionWidth;
    private int regionHeight;
    /**
     * True after drawLine has ended the sprite batch to use shapeRenderer. The next sprite, fill
     * or text draw calls repaint to begin the batch again, then clears the flag.
     */
    private boolean shapeActive = false;
    private SpriteBatch spriteBatch;
    private ShapeRenderer shapeRenderer;
    private PolygonSpriteBatch fontBatch;
    /**
     * Index of the shader currently set on both batches. -1 means none, matching the else branch
     * of setAlpha.
     */
    private int shaderIndex = -1;
    /**
     * Set when a draw relied on the GL scissor box. flushBatches flushes the batches before the
     * box changes, so those sprites are cut by the box that was current when they were queued.
     */
    private boolean scissorActive = false;
    private ShaderProgram shaders[] = null;
    /**
     * Maps drawSprite's orientation argument (which must be 0..7) to the case number used by
     * clipAgainstRect and drawRotatedRegion.
     */
    private static final int[] rotationOrder = {0, 6, 3, 5, 2, 1, 7, 4};
    /**
     * Static scratch buffer shared by all instances. It holds up to 361 arc points, so drawLine
     * clamps its point count to this size.
     */
    private static float circlePoints[][] = new float[361][2];
    private GameFont defaultFont;
    private GameFont currentFont;
    static {
        // Runs when the class is first loaded, so Gdx.graphics must already be set up by then.
        // setSize overwrites these values later.
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        scaleX = 1;
        scaleY = 1;
    }
    /**
     * Call this whenever the logical size differs from the GL framebuffer size, so that scissor
     * boxes land on the right pixels.
     */
    public static void setScaleFactors(double x, double y){
        scaleX = x;
        scaleY = y;
    }
    private void initTexture() {
        // Loads the texture used to draw filled shapes and lines
        String assetName = AssetLoader.appendPartM(new StringBuilder()).toString();
        // The asset name is built by AssetLoader. Linear filtering keeps the stretched texture
        // smooth when fills are scaled to large sizes.
        texture = new Texture(Gdx.files.internal(assetName));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    /**
     * Must run before setAlpha is called with 0 or 1, because the shaders array stays null until
     * then.
     */
    public void loadShaders(){
        shaders = new ShaderProgram[2];
        shaders[0] = ShaderLoader.load("grayscale", "grayscale");
        shaders[1] = ShaderLoader.load("brightness","brightness");
    }

    public SpriteBatch getSpriteBatch(){ return spriteBatch; }
    public ShapeRenderer getShapeRenderer(){ return shapeRenderer; }
    public PolygonSpriteBatch getFontBatch(){ return fontBatch;}

    /**
     * The batches and shapeRenderer must exist before setClip and setColor run, since both push
     * colors into them. currentFont is still null at this point, and setClip checks for that.
     */
    public CanvasRenderer(){
        spriteBatch = new SpriteBatch();
        shapeRenderer = new ShapeRenderer();
        fontBatch = new PolygonSpriteBatch();

        // White is used for both the drawing color and the sprite tint. setColor applies the tint
        // because backgroundColor starts at 0 and therefore differs from white.
        int defaultColor = Color.WHITE.toIntBits();
        setClip(defaultColor);
        setColor(defaultColor);
        initTexture();
    }

    @Override
    public void repaint(){
        // Begins the sprite batch only if it is not already begun, so it is harmless to call
        // before every draw that follows an arc.
        if(!begun){
            spriteBatch.begin();
            begun = true;
        }
    }

    @Override
    public void present() {
        // Ends the batch, which flushes queued sprites to the screen. It does nothing if the batch
        // was not begun.
        if(begun){
            spriteBatch.end();
            begun = false;
        }
    }

    @Override
    public void setAlpha(int i) {
        // Only acts when the index changes. 0 and 1 pick the programs from loadShaders for both
        // batches, and any other value clears them back to the libGDX default. Indexes 0 and 1
        // need loadShaders to have run first.
        if(shaderIndex!=i) {
            if( i>-1 && i <2){
                spriteBatch.setShader(shaders[i]);
                fontBatch.setShader(shaders[i]);
            }else{ // Remove shaders
                spriteBatch.setShader(null);
                fontBatch.setShader(null);
            }
            shaderIndex = i;
        }
    }

    @Override
    public void release(){
        // Disposes every GL resource this instance owns and nulls the references. After this, draw
        // calls have no batch to use, so nothing may be drawn with this instance.
        clipRect = null;

        if(texture !=null){
            texture.dispose();
            texture = null;
        }

        if(spriteBatch !=null){
            spriteBatch.dispose();
            spriteBatch = null;
        }

        if(shapeRenderer !=null){
            shapeRenderer.dispose();
            shapeRenderer = null;
        }

        if(fontBatch != null){
            fontBatch.dispose();
            fontBatch = null;
        }

        if(shaders != null){
            for(ShaderProgram shader : shaders){
                if(shader !=null)
                    shader.dispose();
            }
            shaders = null;
        }
    }

    /**
     * Writes the static size shared by all instances. Both rectangles are reset to the full
     * screen, so isClipFull is true until drawImage narrows the clip.
     */
    public void setSize(int width,int height){
        screenWidth = width;
        screenHeight = height;

        // Init all rect
        clipRect.left = 0;
        clipRect.top = 0;
        clipRect.right = screenWidth;
        clipRect.bottom = screenHeight;

        boundsRect.left = 0;
        boundsRect.top = 0;
        boundsRect.right = screenWidth;
        boundsRect.bottom = screenHeight;
    }

    // Getters
    @Override
    public int getAlpha(){ return translateX; }
    /**
     * getCount and the overrides below report translateY, screenWidth and screenHeight through
     * these interface names. getFont returns the default font, not currentFont.
     */
    @Override
    public int getCount(){ return translateY; }
    @Override
    public int getColor(){ return screenWidth; }
    @Override
    public int getDepth(){ return screenHeight; }
    @Override
    public TextLayout getFont(){ return defaultFont; }

    // Load font
    public void setFont(String path){
        // Loads every font at the path. The default font then becomes current, replacing any font
        // chosen earlier with setFont(TextLayout).
        GameFont.loadAll(path);

        defaultFont = (GameFont) GameFont.getDefault();
        currentFont = defaultFont;
    }

    // Draw sprite
    @Override
    public void drawSprite(Dimensioned context, float xP, float yP, int regionX,int regionY, int regionWidth,int regionHeight, int colorMultiply, int orientation, float scaleX, float scaleY, float angle, float originX, float originY, byte opacity) {
        // The context must be a TextureRef. A null texture makes the call a silent no-op.
        Texture texture = ((TextureRef)context).getTexture();
        if (texture == null) {
            return;
        }
        // orientation outside 0..7 throws ArrayIndexOutOfBoundsException here, before any drawing
        // starts.
        int rotation = rotationOrder[orientation];
        // Negative source offsets are clamped to 0. The width and height below are then cut so the
        // region ends at the texture edge. Example: texture width 64, regionX 50 and width 20 give
        // delta 6, so the width becomes 14.
        if (regionX < 0) {
            regionX = 0;
        }
        if (regionY < 0) {
            regionY = 0;
        }
        int delta = (regionX + regionWidth) - context.getWidth();
        if (delta > 0) {
            regionWidth -= delta;
        }
        int delta2 = (regionY + regionHeight) - context.getHeight();
        if (delta2 > 0) {
            regionHeight -= delta2;
        }
        // The translation is applied regardless of scale.
        float xVar = xP + this.translateX;
        float yVar = yP + this.translateY;
        // Unrotated sprites under a partial clip are trimmed in software. If the trim leaves
        // nothing visible, the method returns before drawing.
        boolean clipFull = isClipFull();
        if (((double) angle) == 0.0d && !clipFull) {
            if (clipAgainstRect(xVar, yVar, regionX, regionY, regionWidth, regionHeight, this.clipRect, rotation, scaleX, scaleY)) {
                return;
            }
        } else {
            // Rotated sprites, and any sprite under a full-screen clip, keep their whole region.
            // The values are copied to the fields because drawRotatedRegion reads the fields on
            // both paths.
            this.drawX = xVar;
            this.drawY = yVar;
            this.regionX = regionX;
            this.regionY = regionY;
            this.regionWidth = regionWidth;
            this.regionHeight = regionHeight;
            // A rotated sprite under a partial clip cannot be trimmed as a rectangle, so the GL
            // scissor box is set from clipRect instead.
            if (!clipFull) {
                applyScissor();
                this.scissorActive = true;
            }
        }
        // The field values are the clipped ones when clipAgainstRect ran, and the unclipped copies
        // otherwise.
        drawRotatedRegion(texture, this.regionX, this.regionY, this.regionWidth, this.regionHeight, rotation, this.drawX, this.drawY, colorMultiply, scaleX, scaleY, angle, originX, originY, opacity);
    }

    private boolean isClipFull() {
        // True when the clip covers the whole screen, which lets drawSprite skip clipping.
        return this.clipRect.left == 0 && this.clipRect.top == 0 && this.clipRect.width() == screenWidth && this.clipRect.height() == screenHeight;
    }

    //getters
    @Override
    public int getX() {
        // getX, getY, getState and getMode report clipRect; getFrame, getIndex, getScreenWidth and
        // getTimer report boundsRect. Note that getX returns the top edge and getY returns the
        // left edge.
        return this.clipRect.top;
    }

    @Override
    public int getY() {
        return this.clipRect.left;
    }

    @Override
    public int getState() {
        return this.clipRect.width();
    }

    @Override
    public int getMode() { return this.clipRect.height(); }

    @Override
    public int getFrame() {
        return this.boundsRect.left;
    }

    @Override
    public int getIndex() {
        return this.boundsRect.top;
    }

    @Override
    public int getScreenWidth() {
        return this.boundsRect.width();
    }

    @Override
    public int getTimer() {
        return this.boundsRect.height();
    }

    // Apply a translation to the origin of the coordinate system
    @Override
    public void setOffset(int i2, int i3) {
        // Offsets add to the current translation instead of replacing it. A caller undoes a shift
        // by passing the negated values.
        this.translateX += i2;
        this.translateY += i3;
    }

    @Override
    public void drawImage(int imageX, int imageY, int imageWidth, int imageHeight) {
        // Saves the current clip into boundsRect, then narrows the clip to the given rectangle
        // shifted by the translation. The new clip replaces the old one rather than being
        // intersected with it. Example: translation (10, 20) and drawImage(0, 0, 50, 30) give a
        // clip from (10, 20) to (60, 50).
        this.boundsRect.left = this.clipRect.left;
        this.boundsRect.top = this.clipRect.top;
        this.boundsRect.right = this.clipRect.right;
        this.boundsRect.bottom = this.clipRect.bottom;
        this.clipRect.left = imageX + this.translateX;
        this.clipRect.top = imageY + this.translateY;
        this.clipRect.right = this.clipRect.left + imageWidth;
        this.clipRect.bottom = this.clipRect.top + imageHeight;
    }

    @Override
    public void clipRect(int left, int top, int width, int height) {
        // Writes the rectangle to restore, in untranslated coordinates. The active clip is
        // unchanged until flush copies this rectangle into clipRect.
        this.boundsRect.left = left;
        this.boundsRect.top = top;
        this.boundsRect.right = left + width;
        this.boundsRect.bottom = top + height;
    }

    @Override
    public void flush() {
        // Restores the clip from boundsRect, which undoes the last drawImage when boundsRect still
        // holds the clip it saved. flushBatches then re-applies the scissor box for the restored
        // clip.
        this.clipRect.left = this.boundsRect.left;
        this.clipRect.top = this.boundsRect.top;
        this.clipRect.right = this.boundsRect.right;
        this.clipRect.bottom = this.boundsRect.bottom;
        flushBatches();
    }

    private void applyScissor() {
        // Converts the y-down clip into GL's bottom-up scissor box and scales it to framebuffer
        // pixels. Example: screenHeight 800 and clip top 100, bottom 300 give a scissor y of 500
        // and a height of 200, before scaling.
        int width = clipRect.right - clipRect.left;
        int height = clipRect.bottom - clipRect.top;

        Gdx.gl.glScissor(
                (int) (clipRect.left * scaleX),
                (int) ((screenHeight - clipRect.bottom) * scaleY),
                (int) (width * scaleX),
                (int) (height * scaleY)
        );
    }

    private void flushBatches(){
        // When a draw used the scissor, both batches are flushed first, so their queued sprites
        // are cut by the old box. The new box is then set. Unless an arc holds the GL state, the
        // sprite batch is also ended and begun again.
        if (this.scissorActive) {
            this.spriteBatch.flush();
            this.fontBatch.flush();
            this.scissorActive = false;
        }
        applyScissor();
        if (!this.shapeActive) {
            present();
            repaint();
        }
    }

    @Override
    public void setFont(TextLayout font){
        // The cast requires a GameFont. The font's color is not updated until the next setClip,
        // setStroke or strokeRect.
        currentFont = (GameFont) font;
    }

    // Clips the source region against the rect for the given orientation; returns true when nothing is visible
    private boolean clipAgainstRect(float x, float y, int srcX, int srcY, int srcWidth, int srcHeight, Rect clipRect, int orientation, float scaleX, float scaleY) {
        // The untrimmed values are stored first. Every return path below therefore leaves the
        // fields set, whether or not anything is trimmed.
        this.drawX = x;
        this.drawY = y;
        this.regionX = srcX;
        this.regionY = srcY;
        this.regionWidth = srcWidth;
        this.regionHeight = srcHeight;
        // Scaled size on screen. Integer truncation means a 3-pixel region at scale 1.5 covers 4
        // pixels.
        int width = scaleX != 1.0f ? (int) (((float) srcWidth) * scaleX) : srcWidth;
        int height = scaleY != 1.0f ? (int) (((float) srcHeight) * scaleY) : srcHeight;
        int clipX = clipRect.left;
        int clipY = clipRect.top;
        // Despite the names, clipWidth and clipHeight hold the right and bottom edge coordinates,
        // not sizes.
        int clipWidth = clipRect.right;
        int clipHeight = clipRect.bottom;
        // Overflow past each clip edge. offsetHeightRight and offsetHeightBottom swap width and
        // height for the rotated orientations, where the source's height spans the screen
        // horizontally.
        float offsetLeft = ((float) clipX) - x;
        float offsetRight = (((float) srcWidth) + x) - ((float) clipWidth);
        float offsetHeightRight = (((float) srcHeight) + x) - ((float) clipWidth);
        float offsetTop = ((float) clipY) - y;
        float offsetWidthBottom = (((float) srcHeight) + y) - ((float) clipHeight);
        float offsetHeightBottom = (((float) srcWidth) + y) - ((float) clipHeight);
        // In these four orientations the source is turned a quarter, so the scaled height covers
        // screen x and the scaled width covers screen y.
        boolean rotated = orientation == 5 || orientation == 6 || orientation == 7 || orientation == 4;
        // Rejects sprites lying entirely beyond one clip edge. A sprite that exactly touches an
        // edge counts as outside.
        if (x >= ((float) clipWidth)) {
            return true;
        }
        if ((rotated ? height : width) + x <= ((float) clipX)) {
            return true;
        }
        if (y >= ((float) clipHeight)) {
            return true;
        }
        if ((rotated ? width : height) + y <= ((float) clipY)) {
            return true;
        }
        // Each orientation maps the four screen edges to different sides of the source region, so
        // each case trims regionX/regionY and regionWidth/regionHeight and moves drawX/drawY
        // differently.
        switch (orientation) {
            case 0:
                // Case 0 is the unflipped layout. Example without scaling: clip left 10 and x 4
                // give offsetLeft 6, so regionX grows by 6, regionWidth shrinks by 6 and drawX
                // moves to 10. Clip right 100, x 90 and width 20 give offsetRight 10, so
                // regionWidth becomes 10.
                boolean clipX2 = x < ((float) clipX);
                boolean clipWidth2 = x + ((float) width) > ((float) clipWidth);
                if (clipX2) {
                    if (scaleX == 1.0f) {
                        this.regionX = (int) (((float) this.regionX) + offsetLeft);
                        this.regionWidth = (int) (((float) this.regionWidth) - offsetLeft);
                    } else {
                        float scaledOffsetLeft = offsetLeft / scaleX;
                        this.regionX = (int) (((float) this.regionX) + scaledOffsetLeft);
                        this.regionWidth = (int) (((float) this.regionWidth) - (clipWidth2 ? offsetLeft : scaledOffsetLeft));
                    }
                    this.drawX += offsetLeft;
                }
                // When scaled, the remaining width is in screen pixels after subtracting the right
                // overflow, and dividing by scaleX converts it back to source pixels.
                if (clipWidth2) {
                    this.regionWidth = (int) (((float) this.regionWidth) - offsetRight);
                    if (scaleX != 1.0f) {
                        this.regionWidth = (int) (((float) this.regionWidth) / scaleX);
                    }
                }
                boolean offsetHeight = y < ((float) clipY);
                boolean offsetWidth = y + ((float) height) > ((float) clipHeight);
                if (offsetHeight) {
                    if (scaleY == 1.0f) {
                        this.regionY = (int) (((float) this.regionY) + offsetTop);
                        this.regionHeight = (int) (((float) this.regionHeight) - offsetTop);
                    } else {
                        float scaledOffsetTop = offsetTop / scaleY;
                        this.regionY = (int) (((float) this.regionY) + scaledOffsetTop);
                        this.regionHeight = (int) (((float) this.regionHeight) - (offsetWidth ? offsetTop : scaledOffsetTop));
                    }
                    this.drawY += offsetTop;
                }
                if (offsetWidth) {
                    this.regionHeight = (int) (((float) this.regionHeight) - offsetWidthBottom);
                    if (scaleY != 1.0f) {
                        this.regionHeight = (int) (((float) this.regionHeight) / scaleY);
                        break;
                    }
                }
                break;
            // A left overflow here trims the start of the source without moving drawX. A right
            // overflow pulls drawX back by the overflow and trims the width.
            case 1:
                if (x < ((float) clipX)) {
                    if (scaleX == 1.0f) {
                        this.regionX = (int) (((float) this.regionX) + offsetLeft);
                        this.regionWidth = (int) (((float) this.regionWidth) - offsetLeft);
                    } else {
                        this.regionX = (int) (((float) this.regionX) + (offsetLeft / scaleX));
                        this.regionWidth = (int) (((float) this.regionWidth) - (offsetLeft / scaleX));
                    }
                }
                float diffXRightWidth = (x + ((float) width)) - ((float) clipWidth);
                if (diffXRightWidth > 0.0f) {
                    this.drawX -= diffXRightWidth;
                    this.regionWidth = (int) (((float) this.regionWidth) - (scaleX != 1.0f ? diffXRightWidth / scaleX : offsetRight));
                }
                if (y < ((float) clipY)) {
                    this.regionHeight = (int) (((float) this.regionHeight) - (scaleY == 1.0f ? offsetTop : (offsetTop / scaleY)));
                    this.drawY += offsetTop * 2.0f;
                }
                float diffYHeightBottom = (height + y) - ((float) clipHeight);
                if (diffYHeightBottom > 0.0f) {
                    if (scaleY == 1.0f) {
                        this.regionY = (int) (((float) this.regionY) + offsetWidthBottom);
                        this.regionHeight = (int) (((float) this.regionHeight) - offsetWidthBottom);
                    } else {
                        float scaledOffsetHeightBottom = diffYHeightBottom / scaleY;
                        this.regionY = (int) (((float) this.regionY) + scaledOffsetHeightBottom);
                        this.regionHeight = (int) (((float) this.regionHeight) - scaledOffsetHeightBottom);
                    }
                    this.drawY += diffYHeightBottom;
                    break;
                }
                break;
            // A left overflow only shortens the width and moves drawX. A right overflow advances
            // regionX, so the trim comes off the other side of the source compared with case 0.
            case 2:
                if (x < ((float) clipX)) {
                    this.regionWidth = (int) (((float) this.regionWidth) - (scaleX == 1.0f ? offsetLeft : offsetLeft / scaleX));
                    this.drawX += offsetLeft;
                }
                float diffXWidth = (x + ((float) width)) - ((float) clipWidth);
                if (diffXWidth > 0.0f) {
                    if (scaleX == 1.0f) {
                        this.regionX = (int) (((float) this.regionX) + offsetRight);
                        this.regionWidth = (int) (((float) this.regionWidth) - offsetRight);
                    } else {
                        float scaledOffsetWidth2 = diffXWidth / scaleX;
                        this.regionX = (int) (((float) this.regionX) + scaledOffsetWidth2);
                        this.regionWidth = (int) (((float) this.regionWidth) - scaledOffsetWidth2);
                    }
                }
                if (y < ((float) clipY)) {
                    if (scaleY == 1.0f) {
                        this.regionY = (int) (((float) this.regionY) + offsetTop);
                        this.regionHeight = (int) (((float) this.regionHeight) - offsetTop);
                    } else {
                        float scaledOffsetTop2 = offsetTop / scaleY;
                        this.regionY = (int) (((float) this.regionY) + scaledOffsetTop2);
                        this.regionHeight = (int) (((float) this.regionHeight) - scaledOffsetTop2);
                    }
                    this.drawY += offsetTop;
                }
                if (y + ((float) height) > ((float) clipHeight)) {
                    this.regionHeight = (int) (((float) this.regionHeight) - offsetWidthBottom);
                    if (scaleY != 1.0f) {
                        this.regionHeight = (int) (((float) this.regionHeight) / scaleY);
                        break;
                    }
                }
                break;
            // A right overflow moves drawX left and advances regionX. A bottom overflow moves
            // drawY down and advances regionY.
            case 3:
                if (x < ((float) clipX)) {
                    this.regionWidth = (int) (((float) this.regionWidth) - (scaleX != 1.0f ? offsetLeft / scaleX : offsetLeft));
                }
                float diffWidth = (x + ((float) width)) - ((float) clipWidth);
                if (diffWidth > 0.0f) {
                    if (scaleX == 1.0f) {
                        this.drawX -= offsetRight;
                        this.regionX = (int) (((float) this.regionX) + offsetRight);
                        this.regionWidth = (int) (((float) this.regionWidth) - offsetRight);
                    } else {
                        float scaledOffsetWidth3 = diffWidth / scaleX;
                        this.drawX -= diffWidth;
                        this.regionX = (int) (((float) this.regionX) + scaledOffsetWidth3);
                        this.regionWidth = (int) (((float) this.regionWidth) - scaledOffsetWidth3);
                    }
                }
                if (y < ((float) clipY)) {
                    this.drawY += offsetTop * 2.0f;
                    this.regionHeight = (int) (((float) this.regionHeight) - (scaleY != 1.0f ? offsetTop / scaleY : offsetTop));
                }
                float diffHeight = (y + ((float) height)) - ((float) clipHeight);
                if (diffHeight > 0.0f) {
                    if (scaleY == 1.0f) {
                        this.drawY += offsetWidthBottom;
                        this.regionY = (int) (((float) this.regionY) + offsetWidthBottom);
                        this.regionHeight = (int) (((float) this.regionHeight) - offsetWidthBottom);
                        break;
                    } else {
                        float scaledOffsetHeight = diffHeight / scaleY;
                        this.drawY += diffHeight;
                        this.regionY = (int) (((float) this.regionY) + scaledOffsetHeight);
                        this.regionHeight = (int) (((float) this.regionHeight) - scaledOffsetHeight);
                        break;
                    }
                }
                break;
            // The first quarter-turn case: horizontal overflow trims regionY and regionHeight, and
            // vertical overflow trims regionX and regionWidth.
            case 4:
                if (x < ((float) clipX)) {
                    if (scaleY == 1.0f) {
                        this.regionY = (int) (((float) this.regionY) + offsetLeft);
                        this.regionHeight = (int) (((float) this.regionHeight) - offsetLeft);
                    } else {
                        float scaledOffsetLeft2 = offsetLeft / scaleY;
                        this.regionY = (int) (((float) this.regionY) + scaledOffsetLeft2);
                        this.regionHeight = (int) (((float) this.regionHeight) - scaledOffsetLeft2);
                    }
                }
                float diffHeightRight = (x + ((float) height)) - ((float) clipWidth);
                if (diffHeightRight > 0.0f) {
                    this.drawX -= diffHeightRight;
                    this.regionHeight = (int) (((float) this.regionHeight) - (scaleY != 1.0f ? diffHeightRight / scaleY : offsetHeightRight));
                }
                if (y < ((float) clipY)) {
                    if (scaleX == 1.0f) {
                        this.regionX = (int) (((float) this.regionX) + offsetTop);
                        this.regionWidth = (int) (((float) this.regionWidth) - offsetTop);
                    } else {
                        float scaledOffsetTop3 = offsetTop / scaleX;
                        this.regionX = (int) (((float) this.regionX) + scaledOffsetTop3);
                        this.regionWidth = (int) (((float) this.regionWidth) - scaledOffsetTop3);
                    }
                }
                float diffWidthBottom = (y + ((float) width)) - ((float) clipHeight);
                if (diffWidthBottom > 0.0f) {
                    this.drawY -= diffWidthBottom;
                    this.regionWidth = (int) (((float) this.regionWidth) - (scaleX != 1.0f ? diffWidthBottom / scaleX : offsetHeightBottom));
                    break;
                }
                break;
            // Quarter-turn case where both the right and bottom overflows pull the draw position
            // back. When the source is scaled, the flags for both sides are checked first, because
            // the left trim depends on whether the right side also overflows.
            case 5:
                boolean clipX3 = x < ((float) clipX);
                float diffHeightRight2 = (x + ((float) height)) - ((float) clipWidth);
                boolean clipWidth3 = diffHeightRight2 > 0.0f;
                if (clipX3) {
                    this.regionHeight = (int) (((float) this.regionHeight) - (clipWidth3 || scaleY == 1.0f ? offsetLeft : offsetLeft / scaleY));
                }
                if (clipWidth3) {
                    if (scaleY == 1.0f) {
                        this.regionY = (int) (((float) this.regionY) + offsetHeightRight);
                        this.regionHeight = (int) (((float) this.regionHeight) - offsetHeightRight);
                    } else {
                        float scaledOffsetHeightRight = diffHeightRight2 / scaleY;
                        this.regionY = (int) (((float) this.regionY) + scaledOffsetHeightRight);
                        this.regionHeight = (int) (((float) this.regionHeight) - scaledOffsetHeightRight);
                    }
                    this.drawX -= diffHeightRight2;
                }
                boolean clipHeight2 = y < ((float) clipY);
                float diffWidthBottom2 = (y + ((float) width)) - ((float) clipHeight);
                boolean clipWidth4 = diffWidthBottom2 > 0.0f;
                if (clipHeight2) {
                    if (scaleX == 1.0f) {
                        this.regionX = (int) (((float) this.regionX) + offsetTop);
                        this.regionWidth = (int) (((float) this.regionWidth) - offsetTop);
                    } else {
                        float scaledOffsetTop4 = offsetTop / scaleX;
                        this.regionX = (int) (((float) this.regionX) + scaledOffsetTop4);
                        this.regionWidth = (int) (((float) this.regionWidth) - (clipWidth4 ? offsetTop : scaledOffsetTop4));
                    }
                }
                if (clipWidth4) {
                    if (scaleX == 1.0f) {
                        this.drawY -= offsetHeightBottom;
                        this.regionWidth = (int) (((float) this.regionWidth) - offsetHeightBottom);
                        break;
                    } else {
                        this.drawY -= diffWidthBottom2;
                        this.regionWidth = (int) (((float) this.regionWidth) - offsetHeightBottom);
                        this.regionWidth = (int) (((float) this.regionWidth) / scaleX);
                        break;
                    }
                }
                break;
            // Quarter-turn case: left and top overflows move the draw position forward, and right
            // and bottom overflows shorten the region.
            case 6:
                boolean clipX4 = x < ((float) clipX);
                boolean clipWidth5 = x + ((float) height) > ((float) clipWidth);
                if (clipX4) {
                    if (scaleY == 1.0f) {
                        this.regionY = (int) (((float) this.regionY) + offsetLeft);
                        this.regionHeight = (int) (((float) this.regionHeight) - offsetLeft);
                    } else {
                        float scaledOffsetLeft3 = offsetLeft / scaleY;
                        this.regionY = (int) (((float) this.regionY) + scaledOffsetLeft3);
                        this.regionHeight = (int) (((float) this.regionHeight) - scaledOffsetLeft3);
                    }
                    this.drawX += offsetLeft;
                }
                if (clipWidth5) {
                    if (scaleY == 1.0f) {
                        this.regionHeight = (int) (((float) this.regionHeight) - offsetHeightRight);
                    } else {
                        this.regionHeight = (int) (((float) this.regionHeight) - ((!clipX4 || scaleY == 1.0f) ? offsetHeightRight : offsetHeightRight / scaleY));
                        this.regionHeight = (int) (((float) this.regionHeight) / scaleY);
                    }
                }
                if (y < ((float) clipY)) {
                    this.regionWidth = (int) (((float) this.regionWidth) - (scaleX == 1.0f ? offsetTop : offsetTop / scaleX));
                    this.drawY += offsetTop;
                }
                float diffWidthBottom3 = (y + ((float) width)) - ((float) clipHeight);
                if (diffWidthBottom3 > 0.0f) {
                    if (scaleX == 1.0f) {
                        this.regionX = (int) (((float) this.regionX) + offsetHeightBottom);
                        this.regionWidth = (int) (((float) this.regionWidth) - offsetHeightBottom);
                        break;
                    } else {
                        float scaledOffsetWidth5 = diffWidthBottom3 / scaleX;
                        this.regionX = (int) (((float) this.regionX) + scaledOffsetWidth5);
                        this.regionWidth = (int) (((float) this.regionWidth) - scaledOffsetWidth5);
                        break;
                    }
                }
                break;
            // Quarter-turn case: left and top overflows move the draw position and shorten the
            // region, while right and bottom overflows advance the region's start.
            case 7:
                if (x < ((float) clipX)) {
                    this.drawX += offsetLeft;
                    this.regionHeight = (int) (((float) this.regionHeight) - (scaleY != 1.0f ? offsetLeft / scaleY : offsetLeft));
                }
                float diffXHeightRight = (x + ((float) height)) - ((float) clipWidth);
                if (diffXHeightRight > 0.0f) {
                    if (scaleY == 1.0f) {
                        this.regionY = (int) (((float) this.regionY) + offsetHeightRight);
                        this.regionHeight = (int) (((float) this.regionHeight) - offsetHeightRight);
                    } else {
                        float scaledOffsetHeightRight2 = diffXHeightRight / scaleY;
                        this.regionY = (int) (((float) this.regionY) + scaledOffsetHeightRight2);
                        this.regionHeight = (int) (((float) this.regionHeight) - scaledOffsetHeightRight2);
                    }
                }
                if (y < ((float) clipY)) {
                    this.drawY += offsetTop;
                    this.regionWidth = (int) (((float) this.regionWidth) - (scaleX != 1.0f ? offsetTop / scaleX : offsetTop));
                }
                float diffYWidthBottom = (y + ((float) width)) - ((float) clipHeight);
                if (diffYWidthBottom > 0.0f) {
                    if (scaleX == 1.0f) {
                        this.regionX = (int) (((float) this.regionX) + offsetHeightBottom);
                        this.regionWidth = (int) (((float) this.regionWidth) - offsetHeightBottom);
                        break;
                    } else {
                        float scaledOffsetWidthBottom = diffYWidthBottom / scaleX;
                        this.regionX = (int) (((float) this.regionX) + scaledOffsetWidthBottom);
                        this.regionWidth = (int) (((float) this.regionWidth) - scaledOffsetWidthBottom);
                        break;
                    }
                }
                break;
        }
        // Something stays visible. The trimmed values are now in drawX, drawY and the region
        // fields.
        return false;
    }
    @Override
    public void setClip(int argb) {
        // Sets the drawing color used by shapes and text. The sprite tint, backgroundColor, is not
        // changed.
        this.color = argb;
        // Example: ARGB alpha 128 with a global alpha of 255 gives 128 * 255 / 65025, about 0.502.
        float alpha = ((this.color >> 24) & 255) * (this.alpha / 65025.0f);
        float red = ((this.color >> 16) & 255) / 255.0f;
        float green = ((this.color >> 8) & 255) / 255.0f;
        float blue = (this.color & 255) / 255.0f;
        this.shapeRenderer.setColor(red, green, blue, alpha);
        if (this.currentFont != null) {
            this.currentFont.getPages().setColor(red, green, blue, alpha);
        }
    }

    @Override
    public void setStroke(int alpha) {
        // Skipped when the value is unchanged. Otherwise both the drawing color and the sprite
        // tint are recomputed with the new global alpha; this is done here because setColor skips
        // its work when the ARGB value is the same.
        if (this.alpha != alpha) {
            this.alpha = alpha;
            float alphaScale = alpha / 65025.0f;
            float a = ((this.color >> 24) & 255) * alphaScale;
            float r = ((this.color >> 16) & 255) / 255.0f;
            float g = ((this.color >> 8) & 255) / 255.0f;
            float b = (this.color & 255) / 255.0f;
            this.shapeRenderer.setColor(r, g, b, a);
            if (this.currentFont != null) {
                this.currentFont.getPages().setColor(r, g, b, a);
            }
            // The sprite tint is reapplied here directly because setColor would return early for
            // the same backgroundColor.
            a = ((this.backgroundColor >> 24) & 255) * alphaScale;
            r = ((this.backgroundColor >> 16) & 255) / 255.0f;
            g = ((this.backgroundColor >> 8) & 255) / 255.0f;
            b = (this.backgroundColor & 255) / 255.0f;
            this.spriteBatch.setColor(r, g, b, a);
            this.fontBatch.setColor(r, g, b, a);
        }
    }

    @Override
    public void strokeRect(int a, int r, int g, int b) {
        // Each component is expected to be 0..255. Larger values would spill into the neighbouring
        // channel of the packed int.
        this.color = (a << 24) + (r << 16) + (g << 8) + b;
        float alpha = a * (this.alpha / 65025.0f);
        float red = r / 255.0f;
        float green = g / 255.0f;
        float blue = b / 255.0f;
        this.shapeRenderer.setColor(red, green, blue, alpha);
        if (this.currentFont != null) {
            this.currentFont.getPages().setColor(red, green, blue, alpha);
        }
    }

    @Override
    public void setColor(int argb) {
        // Applies the tint only when the ARGB value changes, so an unchanged tint costs nothing.
        // The global alpha scales the tint's alpha.
        if (this.backgroundColor != argb) {
            float alpha = ((argb >> 24) & 255) * (this.alpha / 65025.0f);
            float red = ((argb >> 16) & 255) / 255.0f;
            float green = ((argb >> 8) & 255) / 255.0f;
            float blue = (argb & 255) / 255.0f;
            this.backgroundColor = argb;
            this.spriteBatch.setColor(red, green, blue, alpha);
            this.fontBatch.setColor(red, green, blue, alpha);
        }
    }

    @Override
    public int getHeight() {
        // Returns the sprite tint, backgroundColor.
        return this.backgroundColor;
    }

    @Override
    public void drawTile(int x1, int y1, int x2, int y2, int thickness) {
        // Draws a straight line from (x1, y1) to (x2, y2) by rotating a stretched texture. Nothing
        // is drawn if the drawing color is fully transparent, the thickness is 0 or the texture is
        // missing.
        if (((this.color >> 24) & 255) != 0 && thickness != 0 && this.texture != null) {
            if (((this.color >> 24) & 255) < 255) {
                Gdx.gl.glEnable(GL20.GL_BLEND);
            }
            // The line's bounding box, after translation, is what gets tested against the clip.
            float drawX = (float) (this.translateX + Math.min(x1, x2));
            float drawY = (float) (this.translateY + Math.min(y1, y2));
            int buttonWidth = Math.abs(x1 - x2);
            int buttonHeight = Math.abs(y1 - y2);
            // Rejects only when the whole bounding box lies outside. A diagonal line cannot be
            // trimmed as a rectangle, so partial overlap is handled by the scissor below.
            if (clipAgainstRect(drawX, drawY, 0, 0, buttonWidth, buttonHeight, this.clipRect, 0, 1.0f, 1.0f)) {
                return;
            }
            if (this.shapeActive) {
                repaint();
            }
            // If clipping changed any value, part of the box was outside the clip, so the GL
            // scissor box does the cutting instead.
            boolean scissorNeeded = !(this.drawX == drawX && this.drawY == drawY && this.regionWidth == buttonWidth && this.regionHeight == buttonHeight);
            if (scissorNeeded) {
                applyScissor();
                this.scissorActive = true;
            }
            // The sprite batch is tinted with the drawing color for this draw only, then the
            // previous tint is restored.
            int oldBackgroundColor = this.backgroundColor;
            setColor(this.color);
            // The angle is negated because screen y grows downward while libGDX rotates
            // counterclockwise in y-up space. Example: (0,0) to (3,4) gives about -53.13 degrees.
            float angle = (float) Math.toDegrees(-Math.atan2(y2 - y1, x2 - x1));
            // The quad starts at the first point, rotates about its bottom-left corner, and is as
            // long as the distance between the points, 5 for (0,0) to (3,4). It samples a 1x1
            // texel region.
            this.spriteBatch.draw(this.texture, ((float) (this.translateX + x1)), (float) ((screenHeight - this.translateY) - y1), 0.0f, 0.0f, (float) Math.pow(((double) ((buttonWidth * buttonWidth) + (buttonHeight * buttonHeight))), 0.5d), (float) thickness, 1.0f, 1.0f, angle, 0, 0, 1, 1, false, false);
            setColor(oldBackgroundColor);
            this.shapeActive = false;
            if (((this.color >> 24) & 255) < 255) {
                Gdx.gl.glDisable(GL20.GL_BLEND);
            }
        }
    }

    @Override
    public void fillRect(int rectX, int rectY, int rectWidth, int rectHeight) {
        // Skipped for a transparent color, a zero size or a missing texture. The clipped values
        // left in the fields are what get drawn.
        if (((this.color >> 24) & 255) != 0 && rectWidth != 0 && rectHeight != 0 && this.texture != null) {
            if (clipAgainstRect(((float) this.translateX) + rectX, ((float) this.translateY) + rectY, 0, 0, rectWidth, rectHeight, this.clipRect, 0, 1.0f, 1.0f)) {
                return;
            }
            if (((this.color >> 24) & 255) < 255) {
                Gdx.gl.glEnable(GL20.GL_BLEND);
            }
            if (this.shapeActive) {
                repaint();
            }
            int oldBackgroundColor = this.backgroundColor;
            setColor(this.color);
            // Flips y. Example: screenHeight 800, drawY 100 and height 50 give a GL bottom edge at
            // 650.
            this.spriteBatch.draw(this.texture, this.drawX, ((screenHeight - this.regionHeight) - this.drawY), (float) this.regionWidth, (float) this.regionHeight);
            setColor(oldBackgroundColor);
            this.shapeActive = false;
            if (((this.color >> 24) & 255) < 255) {
                Gdx.gl.glDisable(GL20.GL_BLEND);
            }
        }
    }

    @Override
    public void drawRect(int rectX, int rectY, int rectWidth, int rectHeight) {
        // Same preconditions as fillRect. The outline is built from four 1-pixel strips laid over
        // the clipped rectangle.
        if (((this.color >> 24) & 255) != 0 && rectWidth != 0 && rectHeight != 0 && this.texture != null) {
            if (clipAgainstRect(((float) this.translateX) + rectX, ((float) this.translateY) + rectY, 0, 0, rectWidth, rectHeight, this.clipRect, 0, 1.0f, 1.0f)) {
                return;
            }
            if (((this.color >> 24) & 255) < 255) {
                Gdx.gl.glEnable(GL20.GL_BLEND);
            }
            if (this.shapeActive) {
                repaint();
            }
            int oldBackgroundColor = this.backgroundColor;
            setColor(this.color);
            // The first two strips are the bottom and top edges in screen terms; the next two are
            // the left and right edges, each inset by one pixel.
            this.spriteBatch.draw(this.texture, this.drawX, ((screenHeight - this.regionHeight) - this.drawY), (float) this.regionWidth, 1.0f);
            this.spriteBatch.draw(this.texture, this.drawX, ((screenHeight - this.drawY) - 1.0f), (float) this.regionWidth, 1.0f);
            this.spriteBatch.draw(this.texture, this.drawX, ((screenHeight - this.regionHeight) - this.drawY), 1.0f, (float) this.regionHeight);
            this.spriteBatch.draw(this.texture, (this.drawX + ((float) this.regionWidth)) - 1.0f, ((screenHeight - this.regionHeight) - this.drawY), 1.0f, (float) this.regionHeight);
            setColor(oldBackgroundColor);
            this.shapeActive = false;
            if (((this.color >> 24) & 255) < 255) {
                Gdx.gl.glDisable(GL20.GL_BLEND);
            }
        }
    }

    @Override
    public void drawLine(int arcX, int arcY, int radius, int arcStartAngle, int arcEndAngle, boolean clockWiseSwitch) {
        int angle;
        // Draws a filled arc, a pie slice around (arcX, arcY). arcEndAngle is the number of
        // one-degree points, and a negative count draws nothing.
        if (arcEndAngle < 0) {
            return;
        }
        // The count is capped at 361 to fit circlePoints. 361 points give 360 triangles, which
        // close a full circle.
        if (arcEndAngle > 361) {
            arcEndAngle = 361;
        }
        if (((this.color >> 24) & 255) == 0 || radius == 0) {
            return;
        }
        // arcX and arcY are reused: arcX becomes the translated y, and arcY becomes the y-flipped
        // center used by shapeRenderer.
        int centerX = this.translateX + arcX;
        arcX = this.translateY + arcY;
        arcY = screenHeight - arcX;
        // ShapeRenderer cannot draw while the sprite batch is begun, so the batch is ended and
        // shapeActive marks the handover.
        if (!this.shapeActive) {
            present();
            this.shapeActive = true;
        }
        if (((this.color >> 24) & 255) < 255) {
            Gdx.gl.glEnable(GL20.GL_BLEND);
        }
        // A clockwise arc counts down from arcStartAngle + 360, and a counterclockwise arc counts
        // up from arcStartAngle. Each point lies radius away from the center.
        for (int point = 0; point < arcEndAngle; point++) {
            if (clockWiseSwitch) {
                angle = (arcStartAngle + 360) - point;
            } else {
                angle = arcStartAngle + point;
            }
            circlePoints[point][0] = ((float) centerX) + (((float) radius) * MathUtils.cosDeg((float) angle));
            circlePoints[point][1] = ((float) arcY) + (((float) radius) * MathUtils.sinDeg((float) angle));
        }
        this.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        // n points give n - 1 triangles fanning out from the center. A count of 1 draws nothing.
        arcEndAngle--;
        for (arcStartAngle = 0; arcStartAngle < arcEndAngle; arcStartAngle++) {
            this.shapeRenderer.triangle(centerX, arcY, circlePoints[arcStartAngle][0], circlePoints[arcStartAngle][1], circlePoints[arcStartAngle + 1][0], circlePoints[arcStartAngle + 1][1]);
        }
        this.shapeRenderer.end();
        if (((this.color >> 24) & 255) < 255) {
            Gdx.gl.glDisable(GL20.GL_BLEND);
        }
    }

    @Override
    public void drawTextBox(String text, int x, int y, int anchor, int outlineColor, int textColor) {
        // Draws text, first drawing an outline when outlineColor's alpha is nonzero. The drawing
        // color ends as textColor.
        if (this.currentFont != null) {
            if (this.currentFont.getPages() != null) {
                int localTranslateX = this.currentFont.measureText(text);
                int localTranslateY = this.currentFont.getLineHeight();
                // The outline is the text drawn four times, shifted one pixel left, right, up and
                // down, underneath the final pass.
                if (((outlineColor >> 24) & 255) != 0) {
                    setClip(outlineColor);
                    drawTextAligned(text, x - 1, y, localTranslateX, localTranslateY, anchor);
                    drawTextAligned(text, x + 1, y, localTranslateX, localTranslateY, anchor);
                    drawTextAligned(text, x, y - 1, localTranslateX, localTranslateY, anchor);
                    drawTextAligned(text, x, y + 1, localTranslateX, localTranslateY, anchor);
                }
                setClip(textColor);
                drawTextAligned(text, x, y, localTranslateX, localTranslateY, anchor);
            }
        }
    }

    private void drawTextAligned(String text, int x, int y, int width, int height, int anchor) {
        if (((this.color >> 24) & 255) != 0) {
            if (this.currentFont != null) {
                if (this.currentFont.getPages() != null) {
                    int drawX2 = this.translateX + x;
                    int drawY2 = this.translateY + y;
                    // Anchor bits move the text's top-left corner. Bit 2 lifts it by half the
                    // height and bit 32 by the full height; bit 1 shifts it left by half the width
                    // and bit 8 by the full width. Example: a height of 20 with bit 2 moves it up
                    // 10.
                    if ((anchor & 2) != 0) {
                        drawY2 -= height >> 1;
                    } else if ((anchor & 32) != 0) {
                        drawY2 -= height;
                    }
                    if ((anchor & 1) != 0) {
                        drawX2 -= width >> 1;
                    } else if ((anchor & 8) != 0) {
                        drawX2 -= width;
                    }
                    float x2 = (float) drawX2;
                    float y2 = (float) drawY2;
                    // The text box is only tested for visibility. The fields set by
                    // clipAgainstRect decide below whether the scissor is needed.
                    if (clipAgainstRect(x2, y2, 0, 0, width, height, this.clipRect, 0, 1.0f, 1.0f)) {
                        return;
                    }
                    if (this.shapeActive) {
                        repaint();
                    }
                    // If the box was trimmed, the glyphs are cut by the GL scissor box, because
                    // they cannot be trimmed as a region.
                    if (!(x2 == this.drawX && y2 == this.drawY && this.regionWidth == width && this.regionHeight == height)) {
                        applyScissor();
                        this.scissorActive = true;
                    }
                    // Text is drawn through spriteBatch with y flipped against screenHeight.
                    this.currentFont.getPages().draw(this.spriteBatch, text, x2, (float) (screenHeight - drawY2));
                    this.shapeActive = false;
                }
            }
        }
    }

    @Override
    public void drawTextAt(String text, int x, int y, int width, int anchor) {
        // The caller supplies the width used for alignment and clip tests, and the height is the
        // font's line height.
        drawTextAligned(text, x, y, width, this.currentFont.getLineHeight(), anchor);
    }

    @Override
    public void drawText(String text, int x, int y, int anchor) {
        // Uses the measured text width and the line height, so anchoring centers or right-aligns
        // the text exactly.
        drawTextAligned(text, x, y, this.currentFont.measureText(text), this.currentFont.getLineHeight(), anchor);
    }

    @Override
    public void drawStringAligned(String text, int x, int y, int w, int h, int align) {
        if (((this.color >> 24) & 255) != 0) {
            if (this.currentFont != null) {
                if (this.currentFont.getPages() != null) {
                    int drawX = this.translateX + x;
                    int drawY = this.translateY + y;
                    float x2 = (float) drawX;
                    float y2 = (float) drawY;
                    if (clipAgainstRect(x2, y2, 0, 0, w, h, this.clipRect, 0, 1.0f, 1.0f)) {
                        return;
                    }
                    if (this.shapeActive) {
                        repaint();
                    }
                    boolean scissorNeeded = !(x2 == this.drawX && y2 == this.drawY && this.regionWidth == w && this.regionHeight == h);
                    if (scissorNeeded) {
                        applyScissor();
                        this.scissorActive = true;
                    }
                    // 4096 and 8192 select libGDX Align values: 1 is center, 18 is top and right,
                    // and any other value gives 10, top and left. Text wraps at width w.
                    this.currentFont.getPages().draw(this.spriteBatch, text, x2, (float) (screenHeight - drawY), w, align == 4096 ? 1 : align == 8192 ? 18 : 10, true);
                    this.shapeActive = false;
                }
            }
        }
    }

    private void drawRotatedRegion(Texture texture, int regionX, int regionY, int regionWidth, int regionHeight, int orientation, float x, float y, int colorMultiply, float scaleX, float scaleY, float angle, float RotationAxisX, float RotationAxisY, byte opacity) {
        float angle2;
        // The temporary alpha change is skipped only when the sprite is fully opaque (opacity -1
        // is 255 unsigned) and the global alpha is 255.
        boolean shouldReturnColor = !(opacity == -1 && this.alpha == 255);
        Color oldBackgroundColor = null;
        float red = 0.0f;
        if (shouldReturnColor) {
            float globalAlpha = this.alpha / 65025.0f;
            oldBackgroundColor = this.spriteBatch.getColor();
            red = oldBackgroundColor.a;
            // The tint's alpha becomes opacity times the global alpha. Example: opacity -128 (128)
            // with alpha 255 gives about 0.502. The old alpha is kept in red so it can be
            // restored.
            oldBackgroundColor.a = (opacity & 255) * globalAlpha;
            this.spriteBatch.setColor(oldBackgroundColor);
        }
        float x3 = x;
        float y2 = y;
        boolean isFlipX = false;
        boolean isFlipY = false;
        switch (orientation) {
            case 0:
                // libGDX scales about the origin, which moves the left edge by originX * (1 -
                // scaleX). Subtracting that keeps the left edge at x. Example: originX 10 and
                // scale 2 give x3 = x + 10, and the left edge lands at x.
                x3 -= (1.0f - scaleX) * RotationAxisX;
                // Shifts to the quad's bottom in y-down terms, with the same origin correction, so
                // after the y flip the top edge sits at screen y.
                y2 += regionHeight * scaleY + (1.0f - scaleY) * RotationAxisY;
                // The angle is negated because screen y points down while libGDX rotates
                // counterclockwise in y-up space.
                angle2 = -angle;
                break;
            case 1:
                y2 += regionHeight * scaleY + (1.0f - scaleY) * RotationAxisY;
                x3 -= (1.0f - scaleX) * RotationAxisX;
                angle2 = 180.0f - angle;
                isFlipX = true;
                break;
            case 2:
                x3 -= (1.0f - scaleX) * RotationAxisX;
                y2 += regionHeight * scaleY + (1.0f - scaleY) * RotationAxisY;
                angle2 = -angle;
                isFlipX = true;
                break;
            case 3:
                y2 += regionHeight * scaleY + (1.0f - scaleY) * RotationAxisY;
                x3 -= (1.0f - scaleX) * RotationAxisX;
                angle2 = 180.0f - angle;
                break;
            case 4:
                // The quarter-turn cases rotate by 90 or 270 degrees and position the quad from
                // both origin components, with flips chosen per case.
                x3 -= RotationAxisX - RotationAxisY * scaleY;
                y2 += RotationAxisY + RotationAxisX * scaleX;
                angle2 = 90.0f - angle;
                isFlipX = true;
                break;
            case 5:
                x3 -= RotationAxisX - RotationAxisY * scaleY;
                y2 += RotationAxisY + RotationAxisX * scaleX;
                angle2 = 90.0f - angle;
                isFlipX = true;
                isFlipY = true;
                break;
            case 6:
                x3 -= RotationAxisX - RotationAxisY * scaleY;
                angle2 = 270.0f - angle;
                y2 += RotationAxisY + RotationAxisX * scaleX;
                isFlipX = true;
                isFlipY = true;
                break;
            case 7:
                x3 -= RotationAxisX - RotationAxisY * scaleY;
                angle2 = 270.0f - angle;
                y2 += RotationAxisY + RotationAxisX * scaleX;
                isFlipX = true;
                break;
            default:
                // Unreachable through drawSprite, since rotationOrder only holds 0..7. Here the
                // sprite is drawn unrotated at (x, y).
                angle2 = 0.0f;
                break;
        }
        // Restarts the sprite batch after an arc ended it, before queuing the sprite.
        if (this.shapeActive) {
            repaint();
        }

        // The source region is in texture pixels, and its size also sets the quad's size before
        // scaling.
        this.spriteBatch.draw(texture, x3, (screenHeight - y2), RotationAxisX, RotationAxisY, (float) regionWidth, (float) regionHeight, scaleX, scaleY, angle2, regionX, regionY, regionWidth, regionHeight, isFlipX, isFlipY);
        this.shapeActive = false;
        if (shouldReturnColor) {
            // Restores the tint's alpha so that later sprites get the plain tint again.
            oldBackgroundColor.a = red;
            this.spriteBatch.setColor(oldBackgroundColor);
        }
    }
}

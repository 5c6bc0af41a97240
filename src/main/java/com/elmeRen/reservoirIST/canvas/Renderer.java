package com.elmeRen.reservoirIST.canvas;

import com.elmeRen.U7pN.base.Lifecycle;

/**
 * 2-D drawing interface the engine's render layer draws through.
 */
public interface Renderer extends Lifecycle {

    /**
     * Semantics of the methods below come from the implementation, whose parameter names they
     * share. getX() is the clip's top and getY() its left, getState()/getMode() its width and
     * height; drawImage saves the clip (one level) and sets a new one, flush restores it, clipRect
     * sets the saved one, and getFrame/getIndex/getScreenWidth/getTimer read it. setClip(int) and
     * strokeRect(a, r, g, b) set the shape and text colour, setColor the sprite tint (read back by
     * getHeight), setStroke the global alpha and setAlpha the shader. getAlpha()/getCount() are the
     * translation and getColor()/getDepth() the screen size; repaint and present begin and end the
     * sprite batch, drawTile draws a line and drawLine fills an arc. Scripts reach these names
     * through their paint handlers' RenderContext, so they stay.
     */
    int getX();

    int getY();

    void drawRect(int x, int y, int w, int h);

    int getScreenWidth();

    void drawImage(int x, int y, int width, int height);

    void drawLine(int x, int y, int radius, int startAngle, int sweepAngle, boolean clockwise);

    int getAlpha();

    int getColor();

    void setAlpha(int index);

    void drawText(String text, int x, int y, int anchor);

    void setFont(TextLayout font);

    /**
     * The region (regionX, regionY, regionWidth, regionHeight) of the bitmap is drawn at x, y with
     * orientation, scale, rotation in degrees, origin and opacity applied.
     */
    void drawSprite(Dimensioned bitmap, float x, float y, int regionX, int regionY, int regionWidth, int regionHeight, int colorMultiply, int orientation, float scaleX, float scaleY, float angle, float originX, float originY, byte opacity);

    int getHeight();

    int getDepth();

    /**
     * Text is positioned by the align code within the box x, y, w, h.
     */
    void drawStringAligned(String text, int x, int y, int w, int h, int align);

    void setClip(int argb);

    void setOffset(int dx, int dy);

    void clipRect(int x, int y, int width, int height);

    void setStroke(int alpha);

    void strokeRect(int a, int r, int g, int b);

    void repaint();

    void fillRect(int x, int y, int w, int h);

    void present();

    void flush();

    int getCount();

    int getMode();

    TextLayout getFont();

    int getState();

    int getTimer();

    int getFrame();

    int getIndex();

    void drawTile(int x1, int y1, int x2, int y2, int thickness);

    void setColor(int argb);

    void drawTextAt(String text, int x, int y, int width, int anchor);

    /**
     * The anchor selects which corner or edge of the text x and y refer to; a non-transparent
     * outline colour draws an outline around the text.
     */
    void drawTextBox(String text, int x, int y, int anchor, int outlineColor, int textColor);
}

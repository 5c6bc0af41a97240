package com.elmeRen.reservoirIST.canvas;

import com.elmeRen.U7pN.base.Lifecycle;

/**
 * 2-D drawing interface the engine's render layer draws through.
 */
public interface Renderer extends Lifecycle {

    /**
     * Semantics of the methods below come from the implementation; parameter names are the only
     * contract shown here.
     */
    int getX();

    int getY();

    void drawRect(int x, int y, int w, int h);

    int getScreenWidth();

    void drawImage(int x0, int y0, int x1, int y1);

    void drawLine(int startX, int startY, int endX, int endY, int capStyle, boolean antiAlias);

    int getAlpha();

    int getColor();

    void setAlpha(int alpha);

    void drawText(String text, int x, int y, int style);

    void setFont(TextLayout font);

    /**
     * Source rectangle (srcLeft, srcTop, srcW, srcH) maps onto a destination with scale, rotation
     * in degrees, alpha and pivot applied.
     */
    void drawSprite(Dimensioned bitmap, float destLeft, float destTop, int destRight, int destBottom, int srcLeft, int srcTop, int srcW, int srcH, float scaleX, float scaleY, float rotDeg, float alpha, float pivotX, byte tint);

    int getHeight();

    int getDepth();

    /**
     * Text is positioned by the align code relative to the given screen size.
     */
    void drawStringAligned(String text, int screenWidth, int screenHeight, int x, int y, int align);

    void setClip(int attribute);

    void setOffset(int screenWidth, int screenHeight);

    void clipRect(int x, int y, int w, int h);

    void setStroke(int index);

    void strokeRect(int x, int y, int w, int h);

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

    void drawTile(int tile, int x, int y, int width, int height);

    void setColor(int value);

    void drawTextAt(String str, int x, int y, int aCorner, int colFromTop);

    /**
     * The anchor mask selects which corner or edge of the box x and y refer to.
     */
    void drawTextBox(String text, int x, int y, int width, int anchorMask, int height);
}

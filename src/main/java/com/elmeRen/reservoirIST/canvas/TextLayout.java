package com.elmeRen.reservoirIST.canvas;

import com.elmeRen.U7pN.base.Lifecycle;

/**
 * Text style used by a {@link Renderer}: spacing, glyph scale and text metrics.
 */
public interface TextLayout extends Lifecycle {

    /**
     * Extra space added between glyphs, in pixels.
     */
    void setSpacing(int padding);

    /**
     * @param horizontal horizontal glyph scale
     * @param vertical   vertical glyph scale
     */
    void setScale(float horizontal, float vertical);

    int getAscent();

    int getLineHeight();

    /**
     * Returns the width the text would occupy with the current spacing and scale.
     */
    int measureText(CharSequence text);
}

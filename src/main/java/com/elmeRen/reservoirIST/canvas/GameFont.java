/*
 * Loads bitmap fonts into a static array and scales them to a requested pixel size. loadAll reads
 * a count from a font info stream and then, for each entry, calls readFont, which reads a name and
 * a base size and finds the font file under the files root or internal assets. Callers then pick
 * fonts by index through get or getDefault, so loadAll must run first. disposeAll releases every
 * font and clears the array.
 */
package com.elmeRen.reservoirIST.canvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 게임 폰트를 불러오고 크기와 배율을 맞춰주는 class
 * */
public class GameFont implements TextLayout {

    private static GameFont[] fonts; // 불러온 game font 목록

    private int baseSize; // 기초사이즈
    private int size; // 사이즈
    private float scale; // 배율

    private com.badlogic.gdx.graphics.g2d.BitmapFont pages; // 폰트
    private com.badlogic.gdx.graphics.g2d.GlyphLayout cache; // 글자 폭 측정용

    private GameFont() {

    }

    /**
     * Each call reads one entry from the stream: a UTF name, then one byte for the size the font
     * was drawn at.
     */
    private void readFont(DataInputStream in, String prefix) throws IOException {

        cache = new com.badlogic.gdx.graphics.g2d.GlyphLayout();

        StringBuilder sb = new StringBuilder();

        String name = in.readUTF();
        // setSpacing later divides by this value to get the scale factor.
        baseSize = in.readByte();
        StringBuilder key = AssetLoader.appendKey(sb, (byte) 1).append(prefix).append('/').append(name);
        String path = key.toString();
        // path is captured before insert because insert changes key in place. After that, resolved
        // holds the files root plus the same key.
        String resolved = key.insert(0, AssetLoader.getFilesRoot()).toString();

        // files root 경로, prefix 경로, prefix 없는 경로 순으로 찾는다.
        com.badlogic.gdx.files.FileHandle file = com.badlogic.gdx.Gdx.files.absolute(resolved);
        if (!file.exists()) {
            file = com.badlogic.gdx.Gdx.files.internal(path);
            if (!file.exists()) {
                // Clearing key and rebuilding it without the prefix segment gives the second pair
                // of candidate locations.
                key.delete(0, key.length());
                path = AssetLoader.appendKey(key, (byte) 1).append(name).toString();
                resolved = AssetLoader.getFilesRoot() + path;
                file = com.badlogic.gdx.Gdx.files.absolute(resolved);
                if (!file.exists()) {
                    // The last internal handle is used without a further existence check.
                    file = com.badlogic.gdx.Gdx.files.internal(path);
                }
            }
        }

        pages = new com.badlogic.gdx.graphics.g2d.BitmapFont(file);
        // Fractional glyph positions and linear filtering keep text smooth once the data is scaled
        // away from its base size.
        pages.setUseIntegerPositions(false);
        for (com.badlogic.gdx.graphics.g2d.TextureRegion reg : pages.getRegions())
            reg.getTexture().setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear,
                    com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);

    }

    /**
     * gamefont 의 기본값을 반환
     */
    public static TextLayout getDefault() {
        // Index 0 is the first font in the info stream. Before loadAll has filled the array, fonts
        // is null and this throws NullPointerException.
        return fonts[0];
    }

    /**
     * id 에 해당하는 game font 를 반환한다.
     */
    public static TextLayout get(int id) {
        return fonts[id];
    }

    /**
     * 제공되는 디렉토리 fonts 파일들의 모든 font 정보를 초기화한다.
     */
    public static void loadAll(String prefix) {
        try {
            String fontInfo = AssetLoader.appendPartC(new StringBuilder()).toString();
            InputStream stream = AssetLoader.openStream(fontInfo);
            // With no stream, fonts keeps its previous value, which is null on the first load.
            if (stream == null)// stream value 가없을시
                return;

            DataInputStream in = new DataInputStream(stream);
            short len = in.readShort();
            // The short count read above sizes the array, and entries follow in stream order.
            fonts = new GameFont[len];
            for (int n = 0; n < fonts.length; ++n) {
                fonts[n] = new GameFont();
                fonts[n].readFont(in, prefix);
            }
            in.close();
        } catch (Exception exc) {
            // An exception stops the loop. At that point the current entry has no pages and any
            // later slots stay null.
            exc.printStackTrace();
        }
    }

    /**
     * 모든 font 정보를 없앤다.
     */
    public static void disposeAll() {
        if (fonts != null) {
            for (int i = 0; i < fonts.length; ++i) {
                fonts[i].release();
                fonts[i] = null;
            }
            fonts = null;
        }
    }

    @Override
    public int measureText(CharSequence text) {
        cache.setText(pages, text);
        // The measured width is truncated to an int.
        return (int) cache.width;
    }

    @Override
    public int getLineHeight() {
        return (int) pages.getLineHeight();
    }

    @Override
    public int getAscent() {
        // The cap height is what gets reported as the ascent.
        return (int) pages.getCapHeight();
    }

    public com.badlogic.gdx.graphics.g2d.BitmapFont getPages() {
        return pages;
    }

    @Override
    public void setSpacing(int pixel) {
        if (size != pixel) {
            // Example: with baseSize 32 and pixel 48, scale is 1.5. Because size remembers 48, a
            // repeat call with 48 does nothing.
            scale = (float) pixel / baseSize;
            com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData data = pages.getData();
            data.setScale(scale, scale);
            size = pixel;
        }
    }

    @Override
    public void setScale(float x, float y) {
        // setScale multiplies on top of the spacing scale without storing the result. With scale
        // 1.5 and x 2, glyphs draw at 3.0 until setSpacing is called with a different size.
        pages.getData().setScale(scale * x, scale * y);
    }

    @Override
    public void release() {
        cache = null;
        if (pages != null) {
            pages.dispose();
            pages = null;

        }
    }

}

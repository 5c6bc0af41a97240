/*
 * Supplies a libGDX texture from one image path, letting the texture be rebuilt after its upload.
 * The constructor can take an already decoded pixmap for the first upload. prepare fills the
 * pixmap again from the path when none is held. consumePixmap hands the pixmap over and clears it,
 * so the next prepare has to read the file again.
 */
package com.elmeRen.reservoirIST.canvas;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Managed texture data of a TextureRef: the first upload uses the pixmap it was given, and after a
 * GL context loss the image is read again through AssetLoader.readBytes from the same path.
 */
public class Display2 implements TextureData {

	private final String path;
	private Pixmap pixmap;
	private Pixmap.Format format;
	private final boolean useMipMaps;
	private int width, height;
	private boolean prepared;

	/**
	 * A null pixmap is allowed; width, height and a null format are then set only once prepare has
	 * read the file.
	 */
	public Display2(String path, Pixmap pixmap, Pixmap.Format format, boolean useMipMaps) {
		this.path = path;
		this.pixmap = pixmap;
		this.format = format;
		this.useMipMaps = useMipMaps;
		if (pixmap != null) {
			width = pixmap.getWidth();
			height = pixmap.getHeight();
			if (format == null)
				this.format = pixmap.getFormat();
		}
	}

	@Override
	public TextureDataType getType() {
		return TextureDataType.Pixmap;
	}

	@Override
	public boolean isPrepared() {
		return prepared;
	}

	@Override
	public void prepare() {
		// prepare and consumePixmap must alternate, since consumePixmap resets prepared to false.
		if (prepared)
			throw new GdxRuntimeException("Already prepared");
		if (pixmap == null) {
			// 컨텍스트를 잃은 뒤에는 같은 경로에서 다시 읽는다.
			byte[] buffer = AssetLoader.readBytes(path);
			if (buffer == null)
				throw new GdxRuntimeException("Couldn't read texture: " + path);
			pixmap = new Pixmap(buffer, 0, buffer.length);
			width = pixmap.getWidth();
			height = pixmap.getHeight();
			if (format == null)
				format = pixmap.getFormat();
		}
		prepared = true;
	}

	@Override
	public Pixmap consumePixmap() {
		if (!prepared)
			throw new GdxRuntimeException("Call prepare() before calling consumePixmap()");
		prepared = false;
		Pixmap result = pixmap;
		// Dropping the reference makes the next prepare decode from the path again, because the
		// caller takes this pixmap.
		pixmap = null;
		return result;
	}

	@Override
	public boolean disposePixmap() {
		// Returning true tells libGDX to dispose each consumed pixmap after upload, so this object
		// never keeps one after it is uploaded.
		return true;
	}

	@Override
	public void consumeCustomData(int target) {
		throw new GdxRuntimeException("This TextureData implementation does not upload data itself");
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public Pixmap.Format getFormat() {
		return format;
	}

	@Override
	public boolean useMipMaps() {
		return useMipMaps;
	}

	@Override
	public boolean isManaged() {
		// Managed, so libGDX calls prepare and consumePixmap again when the context is recreated.
		return true;
	}
}

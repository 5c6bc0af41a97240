/*
 * A reference-counted texture, loaded from bytes read through AssetLoader and shared through
 * TextureCache. obtain returns the cached ref or a new one and increments refCount. Each release
 * decrements the count, and at zero the ref leaves the cache and its texture is disposed. Textures
 * are created and disposed on GameRenderer.mainThread, either directly or through a Runnable
 * posted to the libGDX app.
 */
package com.elmeRen.reservoirIST.canvas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.elmeRen.reservoirIST.headIST.GameRenderer;

public class TextureRef implements Dimensioned {

	private Texture texture; // libGDX texture
	private int refCount;

	protected TextureRef(String path) {
		load(path);
	}

	public static TextureRef obtain(String path) {
		TextureRef texture = TextureCache.getInstance().obtain(path);
		++texture.refCount;
		return texture;
	}

	private void load(String path) {
		try {

			final Thread thread = Thread.currentThread();
			final byte[] buffer = AssetLoader.readBytes(path);
			final TextureData data = new Display2(path,
					new Pixmap(buffer, 0, buffer.length), null, false);
			// When the Runnable is posted, texture stays null until it runs, so getWidth or
			// getHeight called earlier throws NullPointerException.
			if (GameRenderer.mainThread == thread) {
				// 렌더 스레드면 바로 텍스처를 만든다.
				this.texture = new Texture(data);
				texture.setFilter(
						com.badlogic.gdx.graphics.Texture.TextureFilter.Linear,
						com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
			} else
				// 아니면 렌더 스레드에서 만들도록 넘긴다.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {

						texture = new Texture(data);
						texture.setFilter(
								com.badlogic.gdx.graphics.Texture.TextureFilter.Linear,
								com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);

					}
				});

		} catch (Exception exc) {
			// After a failure texture stays null, yet the ref remains cached under its path.
			exc.printStackTrace();
		}
	}

	@Override
	public int getWidth() {
		return texture.getWidth();
	}

	@Override
	public int getHeight() {
		return texture.getHeight();
	}


	public Texture getTexture() {
		return texture;
	}

	@Override
	public void release() {
		// Disposal waits until every obtain has been matched by a release.
		if (--refCount == 0) {
			TextureCache.getInstance().unregister(this);
			Thread thread = Thread.currentThread();
			if (GameRenderer.mainThread == thread) {
				if (texture != null) {
					texture.dispose();
					texture = null;
				}
			} else
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						if (texture != null) {
							texture.dispose();
							texture = null;
						}
					}
				});
		}
	}

}

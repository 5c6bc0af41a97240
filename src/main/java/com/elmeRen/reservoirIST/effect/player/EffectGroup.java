/*
 * Loads a particle effect file into a list of libGDX ParticleEmitters, binds each emitter's first
 * image to a cached texture, and draws them each frame as a Player. create builds an original with
 * a fresh positive id and runs init, which reads the emitters and then resolves their textures.
 * copyOf clones the emitters into an instance whose id is the negated source id, so attach treats
 * an original and its copies as sharing resources. setSource places every emitter using the
 * renderer values, offsets and metrics before drawing, and release returns textures only from an
 * original.
 */
package com.elmeRen.reservoirIST.effect.player;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.elmeRen.U7pN.player.Metrics;
import com.elmeRen.U7pN.player.Player;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.canvas.CanvasRenderer;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reservoirIST.canvas.TextureRef;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class EffectGroup implements Player {
	
	/** 全局序号 */
	private static int nextId = 0;
	
	/** 标识 */
	private int id = 0;

	/** 特效组 */
	private Array<ParticleEmitter> effects;

	/** The cached textures that this original obtained; copies share them and hold none. */
	private Array<TextureRef> textureRefs = new Array<TextureRef>();
	
	/** 偏移组 */
	private int offsetX = 0, offsetY = 0;

	/** 回调 */
	private Player.AttachHandler handler;
	
	/** 尺寸 */
	private Metrics metrics; 
	
	// ---------------------------------------------------------
	
	/** 播放标记 */
	private boolean dirty = false;	
	/** 可见 */
	private boolean visible = false;
	/** 待初始化标记 */
	private boolean pendingInit = false;
	/** 锁定 */
	private boolean locked = false;
	/** 静音标记 */
	private boolean muted = false;
	
	// ---------------------------------------------------------
	
	public static Player create(StringBuilder filePath, String texturePath) {
		EffectGroup instance = new EffectGroup();
		// init may change the caller's filePath, because texture resolution clears that builder
		// and reuses it as scratch space.
		instance.init(filePath, texturePath);
		return instance;
	}
	public static Player copyOf(Player player) {
		// The copy starts with dirty set and a cloned emitter list; offsets, metrics and handler
		// keep their defaults, and its textureRefs stays empty.
		return new EffectGroup(player);
	}
	// ---------------------------------------------------------
	private EffectGroup() {
		// Pre-increment makes the first id 1, so originals get positive ids, which release relies
		// on.
		id = ++EffectGroup.nextId;
		effects = new Array<ParticleEmitter>(8);
	}
	private EffectGroup(Player player) {
		// The cast assumes an EffectGroup; any other Player throws ClassCastException.
		EffectGroup src = (EffectGroup) player;
		this.dirty = true;
		// Negating the absolute value keeps copies of copies tied to the same original: source id
		// 5 gives -5, and copying that copy gives -5 again.
		this.id = -Math.abs(src.id);
		this.effects = new Array<ParticleEmitter>(true, src.effects.size);
		for (int i = 0, len = src.effects.size; i < len; i++) {
			// No texture is obtained here, which is why release skips copies.
			effects.add(new ParticleEmitter(src.effects.get(i)));
		}
	}
	// ---------------------------------------------------------
	/**
	 * 校验Player对当前Player资源是否依赖
	 */
	@Override
	public boolean attach(Player player) {
		if (player != null) {
			EffectGroup instance = (EffectGroup) player;
			// Comparing absolute ids matches an original with its copies and copies with each
			// other: ids 5 and -5 both give 5, so this returns true.
			return Math.abs(this.id) == Math.abs(instance.id);
		}
		return false;
	}
	/**
	 * 渲染特效
	 */
	@Override
	public void setSource(Renderer renderer) {
		// The renderer must be a CanvasRenderer; the values read as alpha and count serve as the
		// base x and y.
		SpriteBatch batch = ((CanvasRenderer) renderer).getSpriteBatch();
		int x = renderer.getAlpha();
		int y = renderer.getCount();
		int marginX = 0, marginY = 0;
		// Without metrics both margins stay zero; when muted, Height2 and Width3 are subtracted
		// from the left and top margins.
		if (metrics != null) {
			if (muted) {
				marginX = metrics.getMarginLeft() - metrics.getHeight2();
				marginY = metrics.getMarginTop() - metrics.getWidth3();
			}
			else {
				marginX = metrics.getMarginLeft();
				marginY= metrics.getMarginTop();
			}
		}
		float delta = Gdx.graphics.getDeltaTime();
		int drawX = x + offsetX + marginX;
		// The summed y is measured from the top and flipped against screenHeight for the emitters:
		// screenHeight 800, y 100, offsetY 20 and marginY 0 give drawY 680.
		int drawY = CanvasRenderer.screenHeight - (offsetY + y + marginY);
		for (int i = 0, len = effects.size; i < len; i++) {
			ParticleEmitter effect = effects.get(i);
			// setPosition is skipped when the emitter already sits at the target point.
			if (drawX != effect.getX() || drawY != effect.getY()) {
				effect.setPosition(drawX, drawY);
			}
			// Each draw advances the emitter by the frame delta before rendering, so calling
			// setSource is also what animates the effect.
			effect.draw(batch, delta);
		}
	}
	// ---------------------------------------------------------
	@Override
	public void setMetrics(Metrics metrics) {
		this.metrics = metrics;
	}
	@Override
	public void setSize(int width, int height) {
		// The width and height are kept as draw offsets added to the position in setSource, not as
		// a size.
		this.offsetX = width;
		this.offsetY = height;
	}
	// ---------------------------------------------------------
	@Override
	public void setHandler(Player.AttachHandler handler) {
		this.handler = handler;
	}
	@Override
	public Player.AttachHandler getHandler() {
		return handler;
	}
	// ---------------------------------------------------------
	@Override
	public boolean isMuted() {
		return this.dirty;
	}
	@Override
	public void stop() {
		this.dirty = false;
	}
	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	@Override
	public boolean isReady() {
		return this.visible;
	}
	@Override
	public void setMuted(boolean muted) {
		this.muted = muted;
	}
	@Override
	public void release() {
		// Only originals (id > 0) release the sprite textures to the cache, because copies share them.
		if (id > 0) {
			for (int i = 0, len = textureRefs.size; i < len; i++) {
				textureRefs.get(i).release();
			}
		}
		handler = null;
		// The list is nulled after clearing, so setSource, start, reset or isActive on a released
		// instance throws NullPointerException.
		effects.clear();
		effects = null;
	}
	@Override
	public void start() {
		this.dirty = true;
		for (int i = 0, len = effects.size; i < len; i++) {
			effects.get(i).start();
		}
	}
	@Override
	public void reset() {
		this.dirty = true;
		for (int i = 0, len = effects.size; i < len; i++) {
			effects.get(i).reset();
		}
	}
	/**
	 * 播放是否完成
	 */
	@Override
	public boolean isActive() {
		// Returns true only when every emitter reports complete, and also true for an empty group.
		for (int i = 0, len = effects.size; i < len; i++) {
			if (!effects.get(i).isComplete()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 初始化渲染
	 */
	private void init(StringBuilder filePath, String texturePath) {
		// 加载文件
		loadEffectFile(filePath.toString());
		// 加载纹理
		resolveTexturePaths(filePath, texturePath);
	}
	/**
	 * 加载特效文件
	 */
	private void loadEffectFile(String filePath) {
		BufferedReader reader = null;
		InputStream in = AssetLoader.openStream(filePath);
		// Clearing first makes a reload replace the emitters instead of appending to them.
		this.effects.clear();
		try {
			reader = new BufferedReader(new InputStreamReader(in), 512);
		    do {
		    	// Each ParticleEmitter reads one emitter definition from the shared reader,
		    	// leaving it past that block.
		    	ParticleEmitter effect = new ParticleEmitter(reader);
		    	this.effects.add(effect);
		    }
		    while (reader.readLine() != null && reader.readLine() != null);
		} 
		catch (IOException e) {
			// IO errors are rethrown unchecked with the path, so create fails instead of returning
			// an empty group.
			throw new RuntimeException("Error loading effect: " + filePath, e);
		}
		finally {
			// Close errors are swallowed so they don't mask the earlier exception or result.
			if (reader != null) try { reader.close(); } catch (IOException e) {}
		}
	}
	/**
	 * 加载纹理
	 */
	private void resolveTexturePaths(StringBuilder filePath, String texturePath) {
		StringBuilder path = filePath;
		for (int i = 0, len = effects.size; i < len; i++) {
			ParticleEmitter effect = effects.get(i);
 			// Only the first image path of each emitter is used; emitters without one keep the
 			// sprites they already had.
 			String imgPath = effect.getImagePaths().size > 0 ? effect.getImagePaths().first() : null;
			if (imgPath != null) {
				// Backslashes become slashes so File.getName also strips Windows-style
				// directories: dir\fire.png yields fire.png.
				File file = new File(imgPath.replace('\\', '/'));
				imgPath = file.getName();
				// The builder, which starts as the caller's filePath, is emptied and reused for
				// each texture path.
				path.delete(0, path.length());
				if (imgPath.endsWith(".png")) {
					path = AssetLoader.appendStripped(path, imgPath);
				}
				else {
					path = AssetLoader.appendStripped2(path, imgPath);
				}
				// Prefixing after the name is appended gives texturePath followed by the resolved
				// name as the cache key.
				path.insert(0, texturePath);
				TextureRef textureRef = TextureRef.obtain(path.toString());
				// Each obtained reference is recorded so release can return it, one per emitter
				// that has an image.
				textureRefs.add(textureRef);
				// The emitter's sprites are replaced by a single sprite on the cached texture.
				effect.setSprites(Array.with(new Sprite(textureRef.getTexture())));
			}
		}
	}
}

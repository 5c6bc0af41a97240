/*
 * Holds one frame of an action read from a binary stream, in one of two forms: a colored bar whose
 * fill length follows two of a unit's stat values, or a frame that draws up to four animation
 * tracks taken from a clip in the shared module bank. readFrom picks the form from the stored
 * index. getParent lazily resolves the clip. Each draw method resolves and caches its track on
 * first use, then hands it to an AnimationPlayer. getParent must run before any track draw,
 * because the track lookups read the cached parent directly.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import java.io.DataInputStream;

import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reserveirIST.animation2.AnimationClip;
import com.elmeRen.reserveirIST.animation2.AnimationPlayer;
import com.elmeRen.reserveirIST.animation2.FrameTrack;
import com.elmeRen.reserveirIST.animation2.IndexedResourceBank;
import com.elmeRen.reserveirIST.animation2.SpriteDef;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

/**
 * 某个动作的某一个动作帧
 *
 */
public class GlyphFrame implements Loadable {
	/**帧类型*/
	private byte kind;
	/**
	 * offsetX is also used in drawAt as the upward shift of the bar.
	 */
	private short offsetX;
	private short offsetY;
	/**帧号*/
	private short index;
	/**层左边的动画索引号*/
	private short leftIndex;
	/**层底部动画索引号*/
	private short bottomIndex;
	/**层中间动画索引号*/
	private short middleIndex;
	/**层上边动画索引号*/
	private short upperIndex;
	/**帧区域*/
	private short layerWidth, layerHeight;
	/**颜色*/
	private int fillColor, borderColor;
	/**
	 * Track caches filled lazily by the find methods; null means either not resolved yet or a part
	 * index of -1.
	 */
	private FrameTrack leftFrame;
	private FrameTrack bottomFrame;
	private FrameTrack middleFrame;
	private FrameTrack upperFrame;
	private AnimationClip parent;
	private IndexedResourceBank sheet;
	/**动画宽度*/
	private short width;
	/**动画高度*/
	private short height;
	/**游戏资源管理对象*/
	private GameDatabase loader;

	protected GlyphFrame(GameDatabase loader) {
		this.loader = loader;
	}

	/**
	 * 获取帧存储模式
	 */
	public byte getKind() {
		return kind;
	}

	public short getIndex() {
		return index;
	}

	/**
	 * 动画帧宽度
	 */
	public short getWidth() {
		return width;
	}

	public short getHeight() {
		return height;
	}

	public IndexedResourceBank getSheet() {
		return sheet;
	}

	public short getOffsetX() {
		return offsetX;
	}

	public short getOffsetY() {
		return offsetY;
	}

	/**
	 * 在单位位置上按单位的两个属性值的比例绘制填充条及边框
	 *
	 * @param renderer
	 * @param mon
	 * @param baseX    需要补偿的坐标
	 * @param baseY    需要补偿的坐标
	 */
	public void drawAt(Renderer renderer, BattleActor mon, int baseX, int baseY) {
		// props[0] is the current value and props[1] the maximum for the fill ratio.
		int hp = mon.props[0];
		int maxHp = mon.props[1];
		/**根据单位坐标绘制*/
		baseX = mon.baseInfo[7] - baseX;
		baseY = mon.baseInfo[8] - baseY;
		int x = baseX;
		int y = baseY - offsetX;
		x -= (layerWidth >> 1);
		// Multiplying before dividing keeps small ratios from truncating to zero, e.g. 30 of 60 on
		// a 40-wide bar gives 20; a zero maximum draws no fill instead of dividing by zero.
		int w = maxHp == 0 ? 0 : hp * layerWidth / maxHp;
		renderer.setClip(fillColor);
		renderer.fillRect(x, y, w, layerHeight);
		renderer.setClip(borderColor);
		renderer.drawRect(x, y, layerWidth, layerHeight);
	}

	@Override
	public Loadable readFrom(DataInputStream input) throws Exception {
		kind = input.readByte();
		offsetX = input.readShort();
		offsetY = input.readShort();
		// Stored indices are one-based with 0 meaning none, so subtracting one turns 0 into -1; an
		// index of -1 marks a bar frame and changes which fields follow in the stream.
		index = (short) (input.readShort() - 1);
		if (index == -1) {
			fillColor = input.readInt();
			borderColor = input.readInt();
			layerWidth = input.readShort();
			layerHeight = input.readShort();
		} else {
			// The stream order is left, middle, upper, bottom, then size, so the reads must stay
			// in this order.
			leftIndex = (short) (input.readShort() - 1);
			middleIndex = (short) (input.readShort() - 1);
			upperIndex = (short) (input.readShort() - 1);
			bottomIndex = (short) (input.readShort() - 1);
			width = input.readShort();
			height = input.readShort();
			sheet = loader.getModules();
		}
		return this;
	}

	public AnimationClip getParent() {
		// The clip is resolved once and cached; bar frames have no sheet and get null.
		if (parent == null) {
			if (sheet != null) {
				parent = sheet.getSequences()[index];
			}
		}
		return parent;
	}

	public void drawLeft(Renderer renderer, AnimationPlayer player, int baseX, int baseY) {
		leftFrame = findLeftFrame();
		if (leftFrame != null) {
			player.update(leftFrame, null);
			player.drawFrame(renderer, leftFrame, baseX, baseY, false, 1, 1, (byte) -1);
		}
	}

	public void drawMiddle(Renderer renderer, AnimationPlayer player, int baseX, int baseY) {
		middleFrame = findMiddleFrame();
		if (middleFrame != null) {
			player.update(middleFrame, null);
			player.drawFrame(renderer, middleFrame, baseX, baseY, false, 1, 1, (byte) -1);
		}
	}

	public void drawUpper(Renderer renderer, AnimationPlayer player, int baseX, int baseY, int num, int max) {
		upperFrame = findUpperFrame();
		if (upperFrame != null) {
			this.drawPart(renderer, upperFrame, player, baseX, baseY, num, max);
		}
	}

	public void drawBottom(Renderer renderer, AnimationPlayer player, int baseX, int baseY, int num, int max) {
		bottomFrame = findBottomFrame();
		if (bottomFrame != null) {
			this.drawPart(renderer, bottomFrame, player, baseX, baseY, num, max);
		}
	}

	/**
	 * Draws a gauge-style part: the image is drawn with its width cut to num/max of the sprite
	 * width (48 px at 1 of 4 gives 12), then the full track frame goes on top, and the four
	 * renderer values saved beforehand are passed back to clipRect after flush.
	 */
	private void drawPart(Renderer renderer, FrameTrack part, AnimationPlayer player, int centerX, int centerY, int num, int max) {
		SpriteDef pic = player.peekFrame(part);
		player.update(part, null);
		int x = renderer.getY() + centerX - (pic.getPixelWidth() >> 1);
		int y = renderer.getX() + centerY - (pic.getPixelHeight() >> 1);
		// A zero max gives zero width rather than a division error.
		int w = max == 0 ? 0 : pic.getPixelWidth() * num / max;
		int tranForm = renderer.getMode();
		int cf = renderer.getFrame();
		int ci = renderer.getIndex();
		int cw = renderer.getScreenWidth();
		int ct = renderer.getTimer();
		renderer.drawImage(x, y, w, tranForm);
		player.drawFrame(renderer, part, centerX, centerY, false, 1, 1, (byte) -1);
		renderer.flush();
		renderer.clipRect(cf, ci, cw, ct);
	}

	/**
	 * 查找左侧帧
	 */
	private FrameTrack findLeftFrame() {
		if (leftFrame == null) {
			if (leftIndex != -1) {
				// parent is read directly, not through getParent, so a null parent here throws.
				leftFrame = parent.getTracks()[leftIndex];
			}
		}
		return leftFrame;
	}

	/**
	 * 底部
	 */
	private FrameTrack findMiddleFrame() {
		if (middleFrame == null) {
			if (bottomIndex != -1) {
				// The middle track is taken from bottomIndex.
				middleFrame = parent.getTracks()[bottomIndex];
			}
		}
		return middleFrame;
	}

	/**
	 * 上边帧
	 */
	private FrameTrack findUpperFrame() {
		if (upperFrame == null) {
			if (upperIndex != -1) {
				upperFrame = parent.getTracks()[upperIndex];
			}
		}
		return upperFrame;
	}

	/**
	 * 中间帧
	 */
	private FrameTrack findBottomFrame() {
		if (bottomFrame == null) {
			if (middleIndex != -1) {
				// The bottom track is taken from middleIndex.
				bottomFrame = parent.getTracks()[middleIndex];
			}
		}
		return bottomFrame;
	}

	@Override
	public void release() {
		// The loader becomes null, so a later readFrom of a track frame would fail at getModules.
		parent = null;
		upperFrame = null;
		bottomFrame = null;
		leftFrame = null;
		loader = null;
	}

}

/*
 * Draws a number or a text string as glyph sprites taken from the tracks of one animation clip,
 * and advances that clip's frame timing on each drawText call. Callers set the content with
 * setNumber, setNumberAt or setText, may add a motion path with setEffect plus offsets and
 * alignment, then call drawText every frame and poll isFinished. reset clears the content and
 * position sentinels, while resetSteps rewinds the frame counters. Left-to-right glyphs are
 * gathered in a static pool shared by all instances, so drawText calls on different instances must
 * not overlap.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reserveirIST.sprite.SpriteFrame;
import com.elmeRen.reserveirIST.sprite.SpriteSheet;
import com.elmeRen.reserveirIST.animation2.AnimationClip;
import com.elmeRen.reserveirIST.animation2.FrameTrack;
import com.elmeRen.reserveirIST.animation2.IndexedResourceBank;
import com.elmeRen.reserveirIST.animation2.SpriteDef;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.data.geometry.GeometryLoader;
import com.elmeRen.reserveirIST.data.geometry.IndexPairs;

/**
 * 绘制各种文字
 *
 */
public class TextRenderer implements Lifecycle {
	/**
	 * A capacity of 128 bounds one draw: setText rejects strings of 128 or more characters, which
	 * leaves room for the effect sprite as well.
	 */
	private static SpriteDef[] pool = new SpriteDef[128];
	private static int poolCount;
	/**制定绘制的数字*/
	private int number;
	private String text;
	private AnimationClip frame;
	private byte align;
	private boolean absolute;
	/**基准的坐标位置*/
	private short baseX, baseY;
	/**起始坐标位置*/
	private int startX, startY;
	/**保存图片数据的数组*/
	private SpriteSheet[] fonts;
	private AnimationClip[] sheets;
	/**绘制时减去的x偏移*/
	private short shiftX;
	/**绘制时减去的y偏移*/
	private short shiftY;
	/**
	 * 移动轨迹，每帧按两组偏移值移动
	 */
	private IndexPairs effect;
	private short[] offsets;
	/**末尾特效轨道的当前帧与计时*/
	private short[] charSteps;
	/**轨迹已走的步数*/
	private int stepCount;
	/**绘制完毕*/
	private boolean done;
	/**
	 * Index 0 is the current frame of the glyph tracks and index 1 counts the draws spent on it.
	 */
	private short[] glyphSteps;
	private boolean finished;

	public TextRenderer() {
		this.reset();
		charSteps = new short[2];
		glyphSteps = new short[2];
		align = 0;
		stepCount = 0;
		// Setter pic values index into the sequences taken here from the engine's module bank.
		IndexedResourceBank sheet = PlatformApi.resetEngineState().getGameDataAddin().getModules();
		fonts = sheet.getClips();
		sheets = sheet.getSequences();
	}

	/**
	 * 设置数字
	 */
	public void setNumber(int number, short pic) {
		// Integer.MAX_VALUE marks that no number is set, so once a number is set, later calls are
		// ignored until reset.
		if (this.number == Integer.MAX_VALUE) {
			this.number = number;
			text = String.valueOf(this.number);
			frame = frameAt(pic);
		}
	}

	/**
	 * 设置绘制文本
	 */
	public void setText(String text, short pic) {
		if (text != null && text.length() >= pool.length) {
			System.out.println("error:text is too long");
			return;
		}
		this.text = text;
		this.frame = frameAt(pic);
	}

	/**
	 * 在一个绝对坐标上绘制数字
	 */
	public void setNumberAt(int number, short pic, short startX, short startY) {
		setNumber(number, pic);
		// Both coordinates at -32768 mean no position, so drawing follows the caller's
		// coordinates; the base is only taken while still unset, so the first position wins.
		if ((startX == -32768) && (startY == -32768)) {
			absolute = false;
		} else {
			absolute = true; // 使用绝对坐标
		}
		if ((baseX == -32768) && (baseY == -32768)) {
			baseX = startX;
			baseY = startY;
		}

		// 为当前绘制动画帧坐标赋初始值，保证它的动画在指定的绝对坐标上
		this.startX = this.startY = Integer.MAX_VALUE;
	}

	/**
	 * 设置特效，根据距离原图片偏移值一直移动
	 */
	public void setEffect(short effect, short index) {
		if (effect > -1 && index > -1) {
			// Addin 8 supplies the motion paths: effect selects a group and index a path within
			// it.
			IndexPairs[] eff = ((GeometryLoader) PlatformApi.resetEngineState().getAddin(8)).getItems(effect);
			this.effect = eff[index];
		} else {
			this.effect = null;
		}
		this.finished = false;
	}

	/**
	 * 设置绘制偏移
	 */
	public void setOffsets(short[] offsets) {
		this.offsets = offsets;
	}

	/**
	 * The absolute flag, the effect start and the frame counters are left as they are; resetSteps
	 * rewinds the counters.
	 */
	public void reset() {
		effect = null;
		stepCount = 0;
		offsets = null;
		// 设置绝对坐标初始的参数值
		baseX = baseY = -32768;
		text = null;
		number = Integer.MAX_VALUE;
		align = 0;
		frame = null;
		shiftX = shiftY = 0;
	}

	/**
	 * 若当前动画为指定序号的动画则重置
	 */
	public void releaseFrame(short idx) {
		if (sheets[idx] == this.frame) {
			reset();
		}
	}

	/**
	 * 判断当前动画是否为指定序号的动画
	 */
	public boolean isFrame(short idx) {
		AnimationClip temp = sheets[idx];
		return this.frame == temp;
	}

	/**
	 * 判断是否设置了需要绘制的数字
	 */
	public boolean hasNumber() {
		return (number != Integer.MAX_VALUE);
	}

	/**
	 * 设置文字的渲染方式
	 */
	public void setAlign(byte align) {
		this.align = align;
	}

	/**
	 * 绘制文字或数字，并推进动画帧
	 */
	public void drawText(Renderer renderer, int x, int y, int fxAlign, boolean anchor, float rotate, float flip) {
		done = false;
		finished = false;
		// frameAt returns null for pic -1, so this early return also covers content with no clip.
		if (frame == null || (number == Integer.MAX_VALUE && text == null)) {
			return;
		}
		int n = Math.abs(number);
		if (offsets != null) {
			x += anchor ? offsets[0] : -offsets[0];
			y += offsets[1];
		}
		// The first drawn position becomes the base, which absolute mode keeps reusing.
		if (baseX == -32768 && baseY == -32768) {
			baseX = (short) x;
			baseY = (short) y;
		}
		if (absolute) {
			x = baseX;
			y = baseY;
		}
		int len = text.length();
		// 设置每个动画帧的绘制参数
		FrameTrack[] ts = frame.getTracks();
		if (ts.length == 0) {
			return;
		}
		// 获取当前动画单个动画帧的多个图像帧数据
		SpriteDef[] arr1 = ts[0].getFrames();
		SpriteDef[] arr2 = null;
		SpriteDef efect = null;
		// With more than 11 tracks, the last track is an extra effect sprite with its own counter
		// in charSteps; drawing stops once either counter passes its track's frame count.
		if (ts.length > 11) {
			arr2 = ts[ts.length - 1].getFrames();
			if (charSteps[0] >= arr2.length) {
				return;
			}
			efect = arr2[charSteps[0]];
		}
		if (glyphSteps[0] >= arr1.length) {
			return;
		}
		// 获取动画的某一帧动画帧
		SpriteDef spriteDef = arr1[glyphSteps[0]];
		// 设置动画帧的图片数组引用对象
		SpriteFrame.setSprites(fonts);
		// 确定绘制方向
		boolean flip1;
		// Align 2 or 3 draws right to left, 4 draws left to right, and any other nonzero value
		// follows anchor; 0 is replaced by 3 or 4 from anchor, so the first draw fixes it until
		// reset.
		if (align != 0) {
			flip1 = align == 2 || align == 3 ? true : align == 4 ? false : anchor;
		} else {
			align = anchor ? (byte) 3 : (byte) 4;
			flip1 = anchor;
		}
		int totalW = 0; // 字体的总宽
		short itemH = 0; // 最大字体高
		if (effect != null) {
			if (startX == Integer.MAX_VALUE && startY == Integer.MAX_VALUE) {
				startX = x;
				startY = y;
			}
			short[] a = effect.getFirst();
			short[] b = effect.getSecond();
			// stepCount is incremented first, so path index 0 is never used; with 3 entries the
			// draws use indices 1 and 2, and the third draw sets finished and draws nothing.
			int change = ++stepCount;
			if (change >= a.length) {
				finished = true;
				return;
			}
			// Right-to-left drawing mirrors the horizontal step, and vertical steps apply
			// unchanged.
			if (flip1) {
				startX -= a[change];
				startY += b[change];
			} else {
				startX += a[change];
				startY += b[change];
			}
			x = startX;
			y = startY;
		}
		// 绘制从当前坐标中移动一定位置
		if (absolute) {
			// In absolute mode x and y came from the base, so the shift is subtracted and the
			// offsets applied again here.
			x -= shiftX;
			y -= shiftY;
			if (offsets != null) {
				x += anchor ? offsets[0] : -offsets[0];
				y += offsets[1];
			}
		}
		poolCount = 0;
		// A first pass sums glyph widths and the tallest height; glyphs are then drawn from the
		// last character backward with x moving left by each width, so x marks the right end.
		if (flip1) {
			for (int i = 0; i < len; i++) {
				int index = digitIndex(text.charAt(i));
				if (index > -1) {
					if (index >= ts.length) {
						return;
					}
					SpriteDef[] arr = ts[index].getFrames();
					if (this.glyphSteps[0] >= arr.length) {
						return;
					}
					SpriteDef glyph = arr[this.glyphSteps[0]];
					totalW += glyph.getPixelWidth();
					short h = glyph.getPixelHeight();
					if (itemH < h) {
						itemH = h;
					}
				}
			}
			if (ts.length > 11) {
				efect.draw(renderer, x, y, false, rotate, flip);
				// After the effect sprite, x moves right by half the total width less half the
				// average glyph width; three 8 px glyphs give 12 - 4 = 8.
				x += (totalW >> 1) - (len > 0 ? ((totalW / len) >> 1) : 0);
			}
			for (int i = len - 1; i >= 0; i--) {
				int index = digitIndex(text.charAt(i));
				if (index > -1) {
					if (index >= ts.length) {
						return;
					}
					SpriteDef glyph;
					SpriteDef[] arr = ts[index].getFrames();
					if (this.glyphSteps[0] >= arr.length) {
						return;
					}
					glyph = arr[this.glyphSteps[0]];
					glyph.draw(renderer, x, y, true, rotate, flip);
					x -= glyph.getPixelWidth();
				}
			}
		} else {
			// n keeps the MAX_VALUE sentinel in text mode, so the effect sprite is pooled first
			// when a number is set.
			if (n != Integer.MAX_VALUE && ts.length > 11) {
				pool[poolCount++] = efect;
			}
			for (int i = 0; i < len; i++) {
				int index = digitIndex(text.charAt(i));
				if (index > -1) {
					if (index >= ts.length) {
						return;
					}
					SpriteDef[] arr = ts[index].getFrames();
					if (glyphSteps[0] >= arr.length) {
						return;
					}
					SpriteDef glyph = arr[glyphSteps[0]];
					totalW += glyph.getPixelWidth();
					short h = glyph.getPixelHeight();
					itemH = itemH < h ? h : itemH;
					pool[poolCount++] = glyph;
				}
			}
			// fxAlign bit 2 centers vertically, 0x20 aligns the bottom, 1 centers horizontally and
			// 8 aligns the right edge; drawTextCentered passes 17, of which only bit 1 is read
			// here.
			if ((fxAlign & 2) != 0) {
				y -= itemH >> 1;
			} else if ((fxAlign & 0x20) != 0) {
				y -= itemH;
			}
			if ((fxAlign & 1) != 0) {
				x -= totalW >> 1;
			} else if ((fxAlign & 8) != 0) {
				x -= totalW;
			}
			for (int i = 0; i < poolCount; i++) {
				SpriteDef spriteDef1 = pool[i];
				spriteDef1.draw(renderer, x, y, false, rotate, flip);
				// With 12 to 25 tracks the first pooled sprite, the effect, does not advance x;
				// instead x steps back by half the total less half the average width, 8 for three
				// 8 px digits.
				if (ts.length <= 11 || i > 0 || ts.length >= 26) {
					x += spriteDef1.getPixelWidth();
				}
				if (ts.length > 11 && ts.length < 26 && i == 0) {
					x -= (totalW >> 1) - ((totalW / len) >> 1);
				}
			}
		}
		// 推进末尾特效轨道的帧
		if (efect != null) {
			// Each frame stays for getWidth2 + 1 draws: with 2 the counter goes 0, 1, 2, then
			// resets and the frame advances; the effect track holds its last frame.
			if (this.charSteps[1] < efect.getWidth2()) {
				this.charSteps[1]++;
			} else {
				this.charSteps[1] = 0;
				if (this.charSteps[0] < arr2.length - 1) {
					this.charSteps[0]++;
				}
			}
		}
		// The glyph track wraps to frame 0 after its last frame and sets done for that full cycle.
		if (this.glyphSteps[1] < spriteDef.getWidth2()) {
			this.glyphSteps[1]++;
		} else {
			this.glyphSteps[1] = 0;
			this.glyphSteps[0]++;
			if (this.glyphSteps[0] >= arr1.length) {
				this.glyphSteps[0] = 0;
				done = true;
			}
		}
	}

	/**
	 * 设置偏移位置
	 */
	public void setShift(short x, short y) {
		this.shiftX = x;
		this.shiftY = y;
	}

	/**
	 * 水平居中绘制文本
	 */
	public void drawTextCentered(Renderer graphics, int tx, int ty, boolean anchor) {
		drawText(graphics, tx, ty, 17, anchor, 1, 1);
	}

	private int digitIndex(char c) {
		// Number mode maps '0' to '9' onto tracks 0 to 9; text mode maps characters from space
		// upward onto tracks 0 to 95, e.g. 'A' gives 33; any other character returns -1 and is
		// skipped.
		if (number != Integer.MAX_VALUE) {
			int a = c - '0';
			if (a > -1 && a < 10) {
				return a;
			}
		} else {
			int a = c - ' ';
			if (a > -1 && a < 96) {
				return a;
			}
		}
		return -1;
	}

	/**
	 * 保存frameAt这里进行过滤，文字显示系统有些文字显示路径是空的，直接读取，会出现数组越界！
	 */
	private AnimationClip frameAt(short idx) {
		if (idx != -1) {
			return sheets[idx];
		}
		return null;
	}

	public boolean isFinished() {
		// drawText clears both flags on entry, so the result reflects only the latest draw.
		if (effect != null) {
			return finished;
		}
		return done;
	}

	/**
	 * 将属性全部设置为0
	 */
	public void resetSteps() {
		this.charSteps[0] = 0;
		this.charSteps[1] = 0;

		this.glyphSteps[0] = 0;
		this.glyphSteps[1] = 0;
	}

	@Override
	public void release() {
		// With the step arrays null, resetSteps and any drawText that has a clip set throw
		// afterwards.
		text = null;
		charSteps = null;
		glyphSteps = null;
		fonts = null;
		sheets = null;
	}
}

package com.elmeRen.control;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import com.elmeRen.geom.Rect2;
import com.elmeRen.geom.Shape;
import com.elmeRen.reserveirIST.animation2.AnimationClip;
import com.elmeRen.reserveirIST.animation2.AnimationPlayer;
import com.elmeRen.reserveirIST.animation2.FrameTrack;
import com.elmeRen.reserveirIST.animation2.SpriteDef;
import com.elmeRen.reservoirIST.canvas.GameFont;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reservoirIST.canvas.TextLayout;
import com.elmeRen.signal.SignalRegistry;

/**
 * ==============================================
 * 	Control
 * 
 * 		A node of the UI tree. Children are placed
 * 	relative to their parent, painted in list order
 * 	(the last one on top) and hit-tested top first.
 * 	Events are kept in the registry, one key per
 * 	event, and fired with this control as sender.
 * ==============================================
 */
public abstract class Control extends BaseControl {

	// Registry keys, one per event
	private static final Object mouseDownKey = new Object();
	private static final Object mouseUpKey = new Object();
	private static final Object mouseMoveKey = new Object();
	private static final Object disabledMouseDownKey = new Object();
	private static final Object disabledMouseUpKey = new Object();
	private static final Object disabledMouseMoveKey = new Object();
	private static final Object activatedKey = new Object();
	private static final Object backColorChangedKey = new Object();
	private static final Object enabledChangedKey = new Object();
	private static final Object gotFocusKey = new Object();
	private static final Object loseFocusKey = new Object();
	private static final Object loadKey = new Object();
	private static final Object locationChangedKey = new Object();
	private static final Object moveKey = new Object();
	private static final Object parentChangedKey = new Object();
	private static final Object resizeKey = new Object();
	private static final Object sizeChangedKey = new Object();
	private static final Object visibleChangedKey = new Object();
	private static final Object controlAddedKey = new Object();
	private static final Object controlRemovedKey = new Object();
	private static final Object invalidatedKey = new Object();
	private static final Object keyDownKey = new Object();
	private static final Object keyUpKey = new Object();
	private static final Object paintKey = new Object();
	private static final Object runnableKey = new Object();
	private static final Object frameFlagKey = new Object();

	// Tree
	private String name;
	private Control parent;
	private Control parentForm;
	private List<Control> controls = new ArrayList<Control>();
	private boolean created = true;

	// Geometry, relative to the parent
	private int left;
	private int top;
	private int width;
	private int height;
	private int anchor;
	private Rect2 clientRectangle = new Rect2();
	private boolean responseClientRectangle;
	private Rect2 bounds = new Rect2();
	private Rect2 frame = new Rect2();
	// 1 = mouse positions are given in the parent's coordinates
	private byte mode;
	// 0 inside the parent, 1 partly outside, 2 outside (not drawn)
	private byte visibilityState;

	// State
	private boolean visible = true;
	private boolean enabled = true;
	private boolean checked;
	private boolean checkable;
	private boolean clickable = true;
	// Pointer offsets of the last drag event, from the press point
	private int dragX;
	private int dragY;

	// Style and text
	private byte style;
	private int borderColor;
	private int backColor;
	private int foreBorderColor;
	private int foreColor;
	private byte fontSize;
	private byte fontType;
	private short textAlign;
	private short textOffset;
	private String text;
	private Object tag;
	private int primaryKeyCode = -1;
	private int secondaryKeyCode = -1;
	private boolean basePaint = true;

	// Tweens
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	private int alpha = 255;
	private int textAlpha = 255;
	private RectTransition linearMove;
	private RectTransition pathMove;
	private Transition scaleXMove;
	private Transition scaleYMove;
	private Transition alphaMove;
	private Transition textAlphaMove;
	private List<Transition> timers = new ArrayList<Transition>(1);

	// Painters, UI actions and shapes
	private List<Painter> painters = new ArrayList<Painter>(1);
	private List<Painter> actions = new ArrayList<Painter>(1);
	private List<Shape> shapes = new ArrayList<Shape>(1);
	private float actionScaleX = 1.0f;
	private float actionScaleY = 1.0f;
	private Transition actionScaleXMove;
	private Transition actionScaleYMove;

	/**
	 * An animation drawn on the control: an animation source (painter) or a clip track (UI action)
	 */
	private static final class Painter {
		/**
		 * Painters set source, UI actions set clip and track, and the other fields stay null.
		 */
		AnimationSource source;
		AnimationClip clip;
		int track;
		KeyMapper player;
		int x;
		int y;
		float scaleX = 1.0f;
		float scaleY = 1.0f;
		boolean defaultSet;
	}

	protected Control() {
	}

	protected Control(int x, int y, int w, int h) {
		this.left = x;
		this.top = y;
		this.width = w;
		this.height = h;
	}

	//#region Tree

	public String getName() { return name; }
	public void setControlName(String name) { this.name = name; }
	public Control getParent() { return parent; }
	public boolean isCreated() { return created; }
	public void setParentForm(Control form) { this.parentForm = form; }

	/**
	 * The form set on this control or, failing that, on the nearest parent
	 */
	public Control getParentForm() {
		if (parentForm != null) {
			return parentForm;
		}
		// Walks up until a control has a form set. Returns null at the root.
		return parent != null ? parent.getParentForm() : null;
	}

	public boolean isContainer() { return true; }
	public List<Control> getControls() { return controls; }
	public Control getControl(int index) { return controls.get(index); }
	public boolean containsControl(Control control) { return controls.contains(control); }

	public void addControl(Control control) {
		attachControl(controls.size(), control);
	}

	public void insertControl(int index, Control control) {
		attachControl(index, control);
	}

	private void attachControl(int index, Control control) {
		controls.add(index, control);
		// The parent is linked before the event, so handlers see the control in the tree. On
		// removal it is unlinked first.
		control.setParent(this);
		fireControlEvent(controlAddedKey, control);
	}

	public void removeControl(int index) {
		removeControl(controls.get(index));
	}

	public void removeControl(Control control) {
		if (controls.remove(control)) {
			control.setParent(null);
			fireControlEvent(controlRemovedKey, control);
		}
	}

	public void removeAllControls() {
		// Backwards because each removal shrinks the list.
		for (int i = controls.size() - 1; i > -1; i--) {
			removeControl(controls.get(i));
		}
	}

	private void setParent(Control parent) {
		this.parent = parent;
		matchesKey(parentChangedKey, BaseEvent.EMPTY);
	}

	/**
	 * Tells this control and every parent about the control and each control nested in it, so a
	 * form hears of all controls that reach its tree.
	 */
	private void fireControlEvent(Object key, Control control) {
		ControlEvent e = new ControlEvent();
		e.setControl(control);
		// This control and every ancestor hear the event once per control. Adding a panel with two
		// buttons raises three events on each of them.
		for (Control c = this; c != null; c = c.parent) {
			c.matchesKey(key, e);
		}
		// Nested controls are reported from this control upwards as well, not from their own
		// parents.
		for (Control child : control.controls) {
			fireControlEvent(key, child);
		}
	}

	/**
	 * Copies the fields of another control; children and handlers are not copied.
	 */
	public void copyFrom(Control c) {
		name = c.name;
		left = c.left;
		top = c.top;
		width = c.width;
		height = c.height;
		anchor = c.anchor;
		c.clientRectangle.copyTo(clientRectangle);
		responseClientRectangle = c.responseClientRectangle;
		mode = c.mode;
		visible = c.visible;
		enabled = c.enabled;
		checked = c.checked;
		checkable = c.checkable;
		clickable = c.clickable;
		style = c.style;
		borderColor = c.borderColor;
		backColor = c.backColor;
		foreBorderColor = c.foreBorderColor;
		foreColor = c.foreColor;
		fontSize = c.fontSize;
		fontType = c.fontType;
		textAlign = c.textAlign;
		textOffset = c.textOffset;
		text = c.text;
		primaryKeyCode = c.primaryKeyCode;
		secondaryKeyCode = c.secondaryKeyCode;
		basePaint = c.basePaint;
	}

	@Override
	public abstract Object clone();

	//#endregion

	//#region Geometry

	public int getLeft() { return left; }
	public int getTop() { return top; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public void setAnchor(int anchor) { this.anchor = anchor; }
	public Rect2 getClientRectangle() { return clientRectangle; }
	public void setResponseClientRectangle(boolean b) { this.responseClientRectangle = b; }
	public void setMode(byte mode) { this.mode = mode; }
	public boolean isRelative() { return mode == 1; }

	/** Set without events */
	protected void applyLeft(int x) { left = x; }
	protected void applyTop(int y) { top = y; }
	protected void applyWidth(int w) { width = w; }
	protected void applyHeight(int h) { height = h; }

	public void setLeft(int x) {
		// Events fire only on a real change. The apply setters never fire them.
		if (left != x) {
			left = x;
			fireLocationChanged();
		}
	}

	public void setTop(int y) {
		if (top != y) {
			top = y;
			fireLocationChanged();
		}
	}

	public void setWidth(int w) {
		if (width != w) {
			width = w;
			fireSizeChanged();
		}
	}

	public void setHeight(int h) {
		if (height != h) {
			height = h;
			fireSizeChanged();
		}
	}

	private void fireLocationChanged() {
		matchesKey(locationChangedKey, BaseEvent.EMPTY);
		// Both events are raised, LocationChanged then Move.
		matchesKey(moveKey, BaseEvent.EMPTY);
	}

	private void fireSizeChanged() {
		matchesKey(sizeChangedKey, BaseEvent.EMPTY);
		matchesKey(resizeKey, BaseEvent.EMPTY);
	}

	/**
	 * An empty client rectangle covers the whole control
	 */
	public void updateClientArea() {
		// Filled only while empty. Once set, later size changes do not update it.
		if (clientRectangle.isEmpty()) {
			clientRectangle.posX = 0;
			clientRectangle.posY = 0;
			clientRectangle.width = width;
			clientRectangle.height = height;
		}
	}

	/**
	 * The area, in the parent's coordinates, that takes the mouse: the client rectangle when the
	 * control responds only there, else the whole frame
	 */
	public Rect2 getBounds() {
		// Returns one shared rectangle that the next call overwrites. Callers must copy it to keep
		// it.
		if (responseClientRectangle) {
			clientRectangle.copyTo(bounds);
			bounds.translate(left, top);
		} else {
			getFrame().copyTo(bounds);
		}
		return bounds;
	}

	/** The control's rectangle in the parent's coordinates */
	public Rect2 getFrame() {
		// The same shared rectangle on every call.
		frame.posX = left;
		frame.posY = top;
		frame.width = width;
		frame.height = height;
		return frame;
	}

	public int getLeftToScreen() {
		return parent != null ? parent.getLeftToScreen() + left : left;
	}

	public int getTopToScreen() {
		return parent != null ? parent.getTopToScreen() + top : top;
	}

	/**
	 * Offset from this control's parent coordinates to those of the given ancestor's parent
	 */
	public int relativeOffsetX(Control ancestor) {
		int x = 0;
		// Sums from the parent up to and including the ancestor. When the ancestor is not on the
		// chain, it sums to the root.
		for (Control c = parent; c != null; c = c.parent) {
			x += c.left;
			if (c == ancestor) {
				break;
			}
		}
		return x;
	}

	public int relativeOffsetY(Control ancestor) {
		int y = 0;
		for (Control c = parent; c != null; c = c.parent) {
			y += c.top;
			if (c == ancestor) {
				break;
			}
		}
		return y;
	}

	/** Horizontal and vertical text scale */
	public float getPaddingX() { return scaleX; }
	public float getPaddingY() { return scaleY; }

	//#endregion

	//#region State

	public boolean isVisible() { return visible; }
	public boolean isEnabled() { return enabled; }
	public boolean isChecked() { return checked; }
	public void setCheckable(boolean b) { this.checkable = b; }
	public void setClickable(boolean b) { this.clickable = b; }
	public byte getVisibilityState() { return visibilityState; }

	public void setVisible(boolean b) {
		if (visible != b) {
			visible = b;
			matchesKey(visibleChangedKey, BaseEvent.EMPTY);
		}
	}

	public void setEnabled(boolean b) {
		if (enabled != b) {
			enabled = b;
			matchesKey(enabledChangedKey, BaseEvent.EMPTY);
		}
	}

	public void setChecked(boolean b) { this.checked = b; }

	/**
	 * Sets the visual state of the control
	 */
	public abstract void setState(byte state);

	/**
	 * Restarts the painters and UI actions of this control and its children
	 */
	public void resetAsc() {
		for (Painter p : painters) {
			p.player.reset();
		}
		for (Painter p : actions) {
			p.player.reset();
		}
		for (Control c : controls) {
			c.resetAsc();
		}
	}

	//#endregion

	//#region Style and text

	public void setStyle(byte style) { this.style = style; }
	public void setBorderColor(int color) { this.borderColor = color; }
	public void setForeBorderColor(int color) { this.foreBorderColor = color; }
	public void setForeColor(int color) { this.foreColor = color; }
	public int getForeColor() { return foreColor; }
	public void setFontSize(byte size) { this.fontSize = size; }
	public byte getFontSize() { return fontSize; }
	public void setFontType(byte type) { this.fontType = type; }
	public byte getFontType() { return fontType; }
	public void setTextAlign(short align) { this.textAlign = align; }
	public short getTextAlign() { return textAlign; }
	public void setTextOffset(short offset) { this.textOffset = offset; }
	public void setText(String text) { this.text = text; }
	public String getText() { return text; }
	public void setTag(Object tag) { this.tag = tag; }
	public Object getTag() { return tag; }
	public void setPrimaryKeyCode(int code) { this.primaryKeyCode = code; }
	public void setSecondaryKeyCode(int code) { this.secondaryKeyCode = code; }
	/** -1 = no key */
	public int getPressKeyCode() { return primaryKeyCode; }
	public int getReleaseKeyCode() { return secondaryKeyCode; }

	public void setBackColor(int color) {
		if (backColor != color) {
			backColor = color;
			matchesKey(backColorChangedKey, BaseEvent.EMPTY);
		}
	}

	/**
	 * Shows a number; the digit style is the font size used
	 */
	public void setDigitalText(int value, short digitStyle) {
		// The cast keeps only the low byte of the digit style.
		this.text = String.valueOf(value);
		this.fontSize = (byte) digitStyle;
	}

	/**
	 * Stops the control's own background and text painting, for callers that draw it themselves
	 */
	public void removeBasePaintEvent() {
		this.basePaint = false;
	}

	//#endregion

	//#region Events

	private SignalRegistry events() { return getRegistry(); }

	public void addMouseDownHandler(MousePressHandler h) { events().subscribe(mouseDownKey, h); }
	public void removeMouseDownHandler(MousePressHandler h) { events().unsubscribe(mouseDownKey, h); }
	public void addMouseUpHandler(MousePressHandler h) { events().subscribe(mouseUpKey, h); }
	public void removeMouseUpHandler(MousePressHandler h) { events().unsubscribe(mouseUpKey, h); }
	public void addMouseMoveHandler(MousePressHandler h) { events().subscribe(mouseMoveKey, h); }
	public void removeMouseMoveHandler(MousePressHandler h) { events().unsubscribe(mouseMoveKey, h); }
	public void addDisabledMouseDownHandler(MousePressHandler h) { events().subscribe(disabledMouseDownKey, h); }
	public void removeDisabledMouseDownHandler(MousePressHandler h) { events().unsubscribe(disabledMouseDownKey, h); }
	public void addDisabledMouseUpHandler(MousePressHandler h) { events().subscribe(disabledMouseUpKey, h); }
	public void removeDisabledMouseUpHandler(MousePressHandler h) { events().unsubscribe(disabledMouseUpKey, h); }
	public void addDisabledMouseMoveHandler(MousePressHandler h) { events().subscribe(disabledMouseMoveKey, h); }
	public void removeDisabledMouseMoveHandler(MousePressHandler h) { events().unsubscribe(disabledMouseMoveKey, h); }

	public void addActivatedHandler(EventCallback h) { events().subscribe(activatedKey, h); }
	public void removeActivatedHandler(EventCallback h) { events().unsubscribe(activatedKey, h); }
	public void addBackColorChangedHandler(EventCallback h) { events().subscribe(backColorChangedKey, h); }
	public void removeBackColorChangedHandler(EventCallback h) { events().unsubscribe(backColorChangedKey, h); }
	public void addEnabledChangedHandler(EventCallback h) { events().subscribe(enabledChangedKey, h); }
	public void removeEnabledChangedHandler(EventCallback h) { events().unsubscribe(enabledChangedKey, h); }
	public void addGotFocusHandler(EventCallback h) { events().subscribe(gotFocusKey, h); }
	public void removeGotFocusHandler(EventCallback h) { events().unsubscribe(gotFocusKey, h); }
	public void addLoseFocusHandler(EventCallback h) { events().subscribe(loseFocusKey, h); }
	public void removeLoseFocusHandler(EventCallback h) { events().unsubscribe(loseFocusKey, h); }
	public void addLoadHandler(EventCallback h) { events().subscribe(loadKey, h); }
	public void removeLoadHandler(EventCallback h) { events().unsubscribe(loadKey, h); }
	public void addLocationChangedHandler(EventCallback h) { events().subscribe(locationChangedKey, h); }
	public void removeLocationChangedHandler(EventCallback h) { events().unsubscribe(locationChangedKey, h); }
	public void addMoveHandler(EventCallback h) { events().subscribe(moveKey, h); }
	public void removeMoveHandler(EventCallback h) { events().unsubscribe(moveKey, h); }
	public void addParentChangedHandler(EventCallback h) { events().subscribe(parentChangedKey, h); }
	public void removeParentChangedHandler(EventCallback h) { events().unsubscribe(parentChangedKey, h); }
	public void addResizeHandler(EventCallback h) { events().subscribe(resizeKey, h); }
	public void removeResizeHandler(EventCallback h) { events().unsubscribe(resizeKey, h); }
	public void addSizeChangedHandler(EventCallback h) { events().subscribe(sizeChangedKey, h); }
	public void removeSizeChangedHandler(EventCallback h) { events().unsubscribe(sizeChangedKey, h); }
	public void addVisibleChangedHandler(EventCallback h) { events().subscribe(visibleChangedKey, h); }
	public void removeVisibleChangedHandler(EventCallback h) { events().unsubscribe(visibleChangedKey, h); }

	public void addControlAddedHandler(ControlHandler h) { events().subscribe(controlAddedKey, h); }
	public void removeControlAddedHandler(ControlHandler h) { events().unsubscribe(controlAddedKey, h); }
	public void addControlRemovedHandler(ControlHandler h) { events().subscribe(controlRemovedKey, h); }
	public void removeControlRemovedHandler(ControlHandler h) { events().unsubscribe(controlRemovedKey, h); }
	public void addInvalidatedHandler(GraphicsHandler h) { events().subscribe(invalidatedKey, h); }
	public void removeInvalidatedHandler(GraphicsHandler h) { events().unsubscribe(invalidatedKey, h); }
	public void addKeyDownHandler(SignalHandler h) { events().subscribe(keyDownKey, h); }
	public void removeKeyDownHandler(SignalHandler h) { events().unsubscribe(keyDownKey, h); }
	public void addKeyUpHandler(SignalHandler h) { events().subscribe(keyUpKey, h); }
	public void removeKeyUpHandler(SignalHandler h) { events().unsubscribe(keyUpKey, h); }
	public void addPaintHandler(ContextHandler h) { events().subscribe(paintKey, h); }
	public void removePaintHandler(ContextHandler h) { events().unsubscribe(paintKey, h); }
	/** Called once a frame */
	public void addRunnableHandler(RepeatingHandler h) { events().subscribe(runnableKey, h); }
	public void removeRunnableHandler(RepeatingHandler h) { events().unsubscribe(runnableKey, h); }

	/**
	 * Raises Load on this control and its children
	 */
	protected void addHandler(BaseEvent e) {
		matchesKey(loadKey, e);
		// The size is read each pass, so controls a Load handler adds are loaded too.
		for (int i = 0; i < controls.size(); i++) {
			controls.get(i).addHandler(e);
		}
	}

	/**
	 * Raises Activated and GotFocus
	 */
	protected void removeHandler(BaseEvent e) {
		matchesKey(activatedKey, e);
		matchesKey(gotFocusKey, e);
	}

	public void onShow(BaseEvent e) {
		addHandler(e);
	}

	public void onActivate(BaseEvent e) {
		removeHandler(e);
	}

	public void refresh() {
		matchesKey(invalidatedKey, new ListEvent());
	}

	//#endregion

	//#region Frame flag actions

	/**
	 * The handler runs when any track reaches the frame
	 */
	public void addFrameFlagAction(short frame, ActionList handler) {
		// A null track makes the action match any track.
		handler.addAction(null, frame);
		events().subscribe(frameFlagKey, handler);
	}

	/**
	 * The handler runs when the track reaches the frame
	 */
	public void addTrackFrameFlagAction(FrameTrack track, short frame, ActionList handler) {
		handler.addAction(track, frame);
		events().subscribe(frameFlagKey, handler);
	}

	public void removeFrameFlagAction(ActionList handler) {
		events().unsubscribe(frameFlagKey, handler);
	}

	/**
	 * Runs the frame flag actions of a player that has just stepped the track onto a new frame
	 */
	protected void syncAnimation(AnimationPlayer player, FrameTrack track) {
		SignalRegistry.Channel ch = events().getChannel(frameFlagKey);
		short[] index = player.getIndices();
		// Acts only when index[1] is 0 and the player has not finished. With no frame flag
		// handlers it does nothing.
		if (ch == null || index == null || index[1] != 0 || player.isFinished()) {
			return;
		}
		SpriteDef[] frames = track.getFrames();
		for (int i = 0; i < ch.listeners.size(); i++) {
			ActionList list = (ActionList) ch.listeners.get(i);
			if (list == null) {
				continue;
			}
			for (ActionBinding binding : list.actions) {
				FrameTrack t = binding.getFrameFlagCheckedAction();
				// A binding with no track matches every track.
				if ((t == null || t == track) && binding.getFrameFlag() == index[0]) {
					// The frame number must index the track's frames.
					binding.setFrame(frames[index[0]]);
					list.onEvent(this, binding);
				}
			}
		}
	}

	//#endregion

	//#region Painting

	/** UI visuals are drawn unmirrored */
	public boolean getDrawMode() { return false; }
	public float getDrawAlpha() { return scaleX; }
	public float getDrawScale() { return scaleY; }

	/**
	 * Paints the control at the origin of the graphics; the caller places it
	 */
	public void paint(RenderContext g) {
		if (!visible) {
			return;
		}
		Renderer r = g.getGraphics();
		// The renderer's alpha is touched only while fading, so opaque controls leave it as set.
		if (alpha < 255) {
			r.setStroke(alpha);
		}
		update(g);
		if (alpha < 255) {
			// Restores the fade of the nearest fading parent rather than full opacity, so that
			// parent's remaining drawing keeps its fade.
			r.setStroke(inheritedAlpha());
		}
	}

	/**
	 * The alpha in effect from the parents: that of the nearest one that fades, else opaque
	 */
	private int inheritedAlpha() {
		for (Control c = parent; c != null; c = c.parent) {
			if (c.alpha < 255) {
				return c.alpha;
			}
		}
		return 255;
	}

	/**
	 * One frame: tweens and frame handlers, then the body, the children and the front
	 */
	public void update(RenderContext g) {
		stepTweens();
		matchesKey(runnableKey, BaseEvent.EMPTY);
		// A control outside its parent skips its own drawing, but its tweens, frame handlers and
		// children still run.
		if (visibilityState != 2) {
			paintBody(g);
			matchesKey(paintKey, g);
		}
		Renderer r = g.getGraphics();
		for (int i = 0; i < controls.size(); i++) {
			Control c = controls.get(i);
			Rect2 f = c.getFrame();
			// Entirely inside is 0, overlapping is 1, and clear of this control is 2. For example,
			// a child at (-5, 10) sized 20 x 20 in a 100 x 100 parent is 1.
			if (f.posX >= 0 && f.posY >= 0 && f.right() <= width && f.bottom() <= height) {
				c.visibilityState = 0;
			} else if (f.intersectsBox(0, 0, width, height)) {
				c.visibilityState = 1;
			} else {
				c.visibilityState = 2;
			}
			// Each child is painted under its own rectangle, cut to this control; one outside it
			// still runs, under an empty rectangle
			int cx = r.getFrame();
			int cy = r.getIndex();
			int cw = r.getScreenWidth();
			int ch = r.getTimer();
			if (c.visibilityState != 2) {
				// Cuts the child's rectangle to this control. The example child gets (0, 10, 15,
				// 20).
				int l = Math.max(f.posX, 0);
				int t = Math.max(f.posY, 0);
				r.drawImage(l, t, Math.min(f.right(), width) - l, Math.min(f.bottom(), height) - t);
			} else {
				r.drawImage(0, 0, 0, 0);
			}
			paintChild(r, c, g);
			r.flush();
			r.clipRect(cx, cy, cw, ch);
		}
		paintFront(g);
	}

	private void paintChild(Renderer r, Control c, RenderContext g) {
		// Shifted by the child's position and back again, so the next sibling starts from this
		// control's origin.
		r.setOffset(c.left, c.top);
		c.paint(g);
		r.setOffset(-c.left, -c.top);
	}

	protected void paintBody(RenderContext g) {
		paintBackground(g.getGraphics());
		paintForeground(g.getGraphics());
	}

	/**
	 * Drawn after the children: the UI actions
	 */
	protected void paintFront(RenderContext g) {
		Renderer r = g.getGraphics();
		// Walks backwards so a finished action removed at i skips no other. The last added is
		// drawn first.
		for (int i = actions.size() - 1; i > -1; i--) {
			Painter p = actions.get(i);
			// p.track must index the clip's tracks.
			FrameTrack track = p.clip.getTracks()[p.track];
			p.player.update(track, null);
			syncAnimation(p.player, track);
			renderItem(r, p.player, track, p.x, p.y, getDrawMode(), p.scaleX * actionScaleX, p.scaleY * actionScaleY, p.defaultSet);
			if (p.player.isFinished()) {
				countLoop(actions, i);
			}
		}
	}

	public void paintFrontForced(RenderContext g) {
		paintFront(g);
	}

	/**
	 * Style bit 1 fills the background, bit 2 draws the border
	 */
	protected void paintBackground(Renderer r) {
		if (!basePaint) {
			return;
		}
		if ((style & 1) != 0) {
			r.setClip(backColor);
			r.fillRect(0, 0, width, height);
		}
		if ((style & 2) != 0) {
			r.setClip(borderColor);
			r.drawRect(0, 0, width, height);
		}
	}

	/**
	 * Painters, shapes and text
	 */
	protected void paintForeground(Renderer r) {
		for (int i = painters.size() - 1; i > -1; i--) {
			Painter p = painters.get(i);
			if (!p.source.isReady()) {
				p.source.create(r, p.player, p.x, p.y, scaleX, scaleY);
			}
			if (p.player.isFinished()) {
				countLoop(painters, i);
			}
		}
		for (Shape s : shapes) {
			s.draw(r);
		}
		if (!basePaint || text == null || text.length() == 0) {
			return;
		}
		TextLayout font = GameFont.get(fontType);
		font.setSpacing(fontSize);
		font.setScale(scaleX, scaleY);
		r.setFont(font);
		Rect2 c = clientRectangle;
		if (textAlpha < 255) {
			r.setStroke(textAlpha);
		}
		// 4096 centres the text in the client area, else it starts at its top left
		if (textAlign == 4096) {
			r.drawTextBox(text, c.posX + (c.width >> 1), c.posY + (c.height >> 1) + textOffset, 3, foreBorderColor, foreColor);
		} else {
			r.drawTextBox(text, c.posX, c.posY + textOffset, 20, foreBorderColor, foreColor);
		}
		if (textAlpha < 255) {
			// Goes back to the control's own alpha after the text fade.
			r.setStroke(alpha);
		}
	}

	/**
	 * Draws one frame of a UI action
	 */
	protected void renderItem(Renderer r, KeyMapper player, FrameTrack track, int x, int y, boolean flip, float sx, float sy, boolean defaultSet) {
		player.drawFrameAt(r, track, x, y, flip, sx, sy);
	}

	/**
	 * A finished loop of a painter or action: when its loop count runs out, its callback is told
	 * and, unless it keeps playing, it is removed
	 */
	private void countLoop(List<Painter> list, int i) {
		KeyMapper k = list.get(i).player;
		if (k.getHandler() == null) {
			return;
		}
		// Counts down one finished loop. At zero the count is restored when the player keeps
		// playing, else it is removed and released. A player with no callback is never counted or
		// removed.
		if (--k.currentIndex <= 0) {
			// Kept in a local so it is still called after the player is released.
			EventCallback cb = k.getHandler();
			if (k.isEnabled()) {
				k.currentIndex = k.getIndex();
			} else {
				// Removing shifts the list, which is why both callers walk backwards.
				list.remove(i).player.release();
			}
			cb.handle(this, BaseEvent.EMPTY);
		}
	}

	/**
	 * Draws the animation source at (x, y), or centred in the box (x, y, w, h)
	 */
	public KeyMapper addUIPainter(AnimationSource source, int x, int y, int w, int h) {
		// The box centre. For example, (10, 20, 40, 30) draws at (30, 35).
		return addUIPainter(source, x + (w >> 1), y + (h >> 1));
	}

	public KeyMapper addUIPainter(AnimationSource source, int x, int y) {
		Painter p = new Painter();
		p.source = source;
		p.player = new KeyMapper(source.getState());
		p.x = x;
		p.y = y;
		painters.add(p);
		return p.player;
	}

	public void clearUIPainters() {
		for (Painter p : painters) {
			p.player.release();
		}
		painters.clear();
	}

	public void clearUIActions() {
		for (Painter p : actions) {
			p.player.release();
		}
		actions.clear();
	}

	public void clearShapes() {
		shapes.clear();
	}

	/**
	 * Plays the painter loopCount times, then tells the callback
	 */
	public void setPainterLoopCount(KeyMapper painter, int loopCount, boolean keep, EventCallback cb) {
		painter.init(loopCount, keep, cb);
	}

	public void setActionLoopCount(FrameTrack track, int loopCount, boolean keep, EventCallback cb) {
		for (Painter p : actions) {
			// Every action playing this track gets the loop count.
			if (p.clip.getTracks()[p.track] == track) {
				p.player.init(loopCount, keep, cb);
			}
		}
	}

	/**
	 * Plays a track of the clip at (x, y), scaled in percent
	 */
	public void addSpineAction(AnimationClip clip, int x, int y, int track, int sx, int sy, boolean defaultSet) {
		Painter p = new Painter();
		p.clip = clip;
		p.track = track;
		p.player = new KeyMapper(clip.getContext());
		p.x = x;
		p.y = y;
		// Percent to factor: 150 gives 1.5.
		p.scaleX = sx / 100.0f;
		p.scaleY = sy / 100.0f;
		p.defaultSet = defaultSet;
		actions.add(p);
	}

	public void removeSpineAction(AnimationClip clip, int track) {
		for (int i = actions.size() - 1; i > -1; i--) {
			Painter p = actions.get(i);
			if (p.clip == clip && p.track == track) {
				actions.remove(i).player.release();
			}
		}
	}

	//#endregion

	//#region Tweens

	/**
	 * Moves to (x, y) in the given number of frames
	 */
	public void startLinearMove(int x, int y, int frames, EventCallback cb) {
		linearMove = new RectTransition(left, top, x, y, frames, cb, false);
	}

	public void stopLinearMove() {
		linearMove = null;
	}

	/**
	 * Moves to (x, y), a quarter of the distance left each frame
	 */
	public void startPathMove(int x, int y, EventCallback cb) {
		// 4 is the divisor that moves a quarter of the remaining distance each frame.
		pathMove = new RectTransition(left, top, x, y, 4, cb, false);
	}

	public void stopPathMove() {
		pathMove = null;
	}

	/**
	 * Scales to sx, sy percent in the given number of frames
	 */
	public void startScale(int sx, int sy, int kind, int anchor, int frames, EventCallback cb) {
		// Starts from the current scale in percent, truncated. Only the X transition carries the
		// callback.
		scaleXMove = new Transition((byte) kind, (int) (scaleX * 100), sx, frames, false, cb);
		scaleYMove = new Transition((byte) kind, (int) (scaleY * 100), sy, frames, false, null);
	}

	/**
	 * Scales the UI actions; with auto the scaling repeats
	 */
	public void startActionScale(int sx, int sy, int kind, int anchor, int frames, EventCallback cb, boolean auto) {
		actionScaleXMove = new Transition((byte) kind, (int) (actionScaleX * 100), sx, frames, auto, cb);
		actionScaleYMove = new Transition((byte) kind, (int) (actionScaleY * 100), sy, frames, auto, null);
	}

	/**
	 * Fades to the alpha (0-255); with loop the fade repeats
	 */
	public void startAlpha(int alpha, int kind, int frames, boolean loop, EventCallback cb) {
		alphaMove = new Transition((byte) kind, this.alpha, alpha, frames, loop, cb);
	}

	public void startTextAlpha(int alpha, int kind, int frames, boolean loop, EventCallback cb) {
		textAlphaMove = new Transition((byte) kind, this.textAlpha, alpha, frames, loop, cb);
	}

	/**
	 * Tells the callback after the given number of frames
	 */
	public void startTimer(int frames, EventCallback cb) {
		// Only the frame count matters here. The callback runs after that many update frames, or
		// on the first one when frames is 0 or 1.
		timers.add(new Transition((byte) 0, 0, frames, frames, false, cb));
	}

	public void stopTimer(EventCallback cb) {
		for (int i = timers.size() - 1; i > -1; i--) {
			// Compares by identity and drops every timer with this callback.
			if (timers.get(i).handler == cb) {
				timers.remove(i);
			}
		}
	}

	/**
	 * Order per frame is moves, scales, alphas, then timers. Callbacks run in the middle of this.
	 */
	private void stepTweens() {
		if (linearMove != null) {
			RectTransition m = linearMove;
			// The position builds up in the transition's fields, so the int truncation of left and
			// top does not pile up over frames.
			m.startX += m.stepX;
			m.startY += m.stepY;
			// The frame counter lives in from. After the last step the control snaps to the end
			// point.
			if (++m.from >= m.steps) {
				// Cleared before the callback, so a callback that starts a new move keeps it.
				linearMove = null;
				setLeft(m.endX);
				setTop(m.endY);
				done(m.handler);
			} else {
				setLeft((int) m.startX);
				setTop((int) m.startY);
			}
		}
		if (pathMove != null) {
			RectTransition m = pathMove;
			// Each frame moves a quarter of the remaining distance, truncated. For example, 100
			// away moves 25, then 18, then 14. Once under 4 pixels remain on both axes the
			// quotients are 0 and the control snaps to the end.
			int dx = (m.endX - left) / m.steps;
			int dy = (m.endY - top) / m.steps;
			if (dx == 0 && dy == 0) {
				pathMove = null;
				setLeft(m.endX);
				setTop(m.endY);
				done(m.handler);
			} else {
				setLeft(left + dx);
				setTop(top + dy);
			}
		}
		if (scaleXMove != null) {
			// Y runs with X over the same frames. Only X's end is checked, and only X carries the
			// callback.
			boolean end = step(scaleXMove);
			step(scaleYMove);
			scaleX = scaleXMove.from / 100.0f;
			scaleY = scaleYMove.from / 100.0f;
			if (end) {
				scaleXMove = done(scaleXMove);
			}
		}
		if (actionScaleXMove != null) {
			boolean end = step(actionScaleXMove);
			step(actionScaleYMove);
			actionScaleX = actionScaleXMove.from / 100.0f;
			actionScaleY = actionScaleYMove.from / 100.0f;
			if (end) {
				actionScaleXMove = done(actionScaleXMove);
			}
		}
		if (alphaMove != null) {
			boolean end = step(alphaMove);
			// The cast truncates the fading value to a whole alpha.
			alpha = (int) alphaMove.from;
			if (end) {
				alphaMove = done(alphaMove);
			}
		}
		if (textAlphaMove != null) {
			boolean end = step(textAlphaMove);
			textAlpha = (int) textAlphaMove.from;
			if (end) {
				textAlphaMove = done(textAlphaMove);
			}
		}
		// Walks backwards so removing an ended timer skips none. The timer is removed before its
		// callback runs.
		for (int i = timers.size() - 1; i > -1; i--) {
			if (step(timers.get(i))) {
				done(timers.remove(i));
			}
		}
	}

	/**
	 * Advances a transition one frame; returns true when it has ended. A looping one starts over.
	 */
	private boolean step(Transition t) {
		t.from += t.step;
		// A duration of 0 or 1 ends on the first step.
		if (++t.frame < t.duration) {
			return false;
		}
		// Snaps to the exact target, whatever the summed steps reached.
		t.from = t.to;
		if (t.looping) {
			t.frame = 0;
			// A looping transition ends on its target, then restarts one full run back. For
			// example, step 25 over 4 frames towards 100 restarts at 0.
			t.from = t.to - t.step * t.duration;
			return false;
		}
		return true;
	}

	/**
	 * Tells the callback of an ended transition; returns null for the caller to drop it
	 */
	private Transition done(Transition t) {
		done(t.handler);
		return null;
	}

	private void done(EventCallback cb) {
		if (cb != null) {
			cb.handle(this, BaseEvent.EMPTY);
		}
	}

	//#endregion

	//#region Mouse

	/**
	 * A press at a position in this control's coordinates; the press goes to the top child
	 * under it that takes it, else to this control. The control taking it is kept in the table
	 * under the pointer id.
	 */
	protected boolean dispatchMousePress(MouseState state, int pointer, Hashtable<Integer, Control> table) {
		// Clears any earlier owner of the pointer, so the return reflects this press only.
		table.remove(pointer);
		onMousePressed(state, pointer, table);
		return table.containsKey(pointer);
	}

	/**
	 * Returns true when this control itself takes the press
	 */
	protected boolean onMousePressed(MouseState state, int pointer, Hashtable<Integer, Control> table) {
		int x = state.getX();
		int y = state.getY();
		// Last child first, since it is painted on top.
		for (int i = controls.size() - 1; i > -1; i--) {
			Control c = controls.get(i);
			// Uses visibilityState from the last update. Bounds are in this control's coordinates,
			// the same as x and y.
			if (c.visible && c.visibilityState != 2 && c.getBounds().contains(x, y)) {
				// Shifted into the child's coordinates, then put back so siblings and this control
				// see the original.
				state.setPosition(x - c.left, y - c.top);
				c.onMousePressed(state, pointer, table);
				state.setPosition(x, y);
				// A child that put the pointer in the table took the press. One that did not lets
				// lower siblings, then this control, try.
				if (table.containsKey(pointer)) {
					return false;
				}
			}
		}
		// A non-clickable control takes nothing, so the parent's loop goes on to the siblings
		// below.
		if (!clickable) {
			return false;
		}
		table.put(pointer, this);
		// Resets the drag baseline, since drag offsets are measured from the press point.
		dragX = 0;
		dragY = 0;
		state.setInClient(true);
		fireMouse(mouseDownKey, disabledMouseDownKey, state, x, y);
		return true;
	}

	/**
	 * The release goes to the control that took the press of the pointer
	 */
	protected boolean dispatchMouseRelease(MouseState state, int pointer, Hashtable<Integer, Control> table) {
		// Removing ends the pointer's capture, so a later move finds no owner.
		Control c = table.remove(pointer);
		if (c == null) {
			return false;
		}
		// Converts from this control's coordinates to the owner's. For example, an owner at left
		// 10 inside a child at left 30 turns x 50 into 10.
		int x = state.getX() - c.offsetTo(this, true);
		int y = state.getY() - c.offsetTo(this, false);
		// Bounds are in the parent's coordinates, hence left and top are added back.
		state.setInClient(c.getBounds().contains(x + c.left, y + c.top));
		c.fireMouse(mouseUpKey, disabledMouseUpKey, state, x, y);
		c.onRelease();
		return true;
	}

	/**
	 * A drag goes to the control that took the press of the pointer; dx, dy are the offsets from
	 * the press point
	 */
	protected boolean dispatchMouseMove(MouseState state, int pointer, int dx, int dy, int key, int pressType, Hashtable<Integer, Control> table) {
		// Read, not removed, so the capture lasts until release.
		Control c = table.get(pointer);
		if (c == null) {
			return false;
		}
		int x = state.getX();
		int y = state.getY();
		state.setPosition(x - c.offsetTo(this, true), y - c.offsetTo(this, false));
		boolean handled = c.onMouseEvent(state, pointer, dx, dy, key, pressType, table);
		state.setPosition(x, y);
		return handled;
	}

	/**
	 * A drag of the pointer that pressed this control, at a position in its coordinates
	 */
	protected boolean onMouseEvent(MouseState state, int pointer, int dx, int dy, int key, int pressType, Hashtable<Integer, Control> table) {
		int x = state.getX();
		int y = state.getY();
		// The delta is from the previous drag event, since dragX and dragY hold the last offsets.
		state.setPositionWithDelta(x, y, dx - dragX, dy - dragY, 2);
		dragX = dx;
		dragY = dy;
		state.setInClient(getBounds().contains(x + left, y + top));
		fireMouse(mouseMoveKey, disabledMouseMoveKey, state, x, y);
		return true;
	}

	/**
	 * Called after the release of a press this control took
	 */
	protected void onRelease() {
	}

	/**
	 * Handlers get the position in this control's coordinates, or in the parent's when relative
	 */
	private void fireMouse(Object key, Object disabledKey, MouseState state, int x, int y) {
		int sx = state.getX();
		int sy = state.getY();
		if (isRelative()) {
			// Relative mode hands handlers the parent's coordinates. The state is restored after
			// the handlers run.
			state.setPosition(x + left, y + top);
		} else {
			state.setPosition(x, y);
		}
		// A disabled control still takes the press but raises the disabled events.
		matchesKey(enabled ? key : disabledKey, state);
		state.setPosition(sx, sy);
	}

	/**
	 * Offset of this control's coordinates within those of the ancestor
	 */
	private int offsetTo(Control ancestor, boolean horizontal) {
		int o = 0;
		// Stops before the ancestor. When the ancestor is not on the chain, it sums to the root.
		for (Control c = this; c != null && c != ancestor; c = c.parent) {
			o += horizontal ? c.left : c.top;
		}
		return o;
	}

	//#endregion

	@Override
	public void release() {
		// Marked as no longer created first. Painters, actions and children are released before
		// the lists are cleared, and the base release comes last.
		created = false;
		clearUIPainters();
		clearUIActions();
		for (Control c : controls) {
			c.release();
		}
		controls.clear();
		timers.clear();
		parent = null;
		parentForm = null;
		tag = null;
		super.release();
	}
}

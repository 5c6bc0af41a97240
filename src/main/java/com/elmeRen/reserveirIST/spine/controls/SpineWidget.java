/*
 * Draws a control whose look is one of seven animation slots, picks the slot from a byte state,
 * and loads its layout, slots and child controls from a binary stream. Mouse presses, releases,
 * check changes and enable changes move the state, and setState restarts the main player and sends
 * a new/old state pair to subscribers whenever the slot object actually changes. Painting draws
 * the background, then slot 6 through a second player, then the current state's slot through the
 * main player, then the foreground either right away or in the front pass, and finally an optional
 * overlay queue. Script handlers are created by name through the form manager and cached in one
 * map, so a remove call finds the instance that the matching add call registered. readFrom must
 * read fields, then slots, then children, because that is the order of the stream.
 */
package com.elmeRen.reserveirIST.spine.controls;

import com.elmeRen.control.ActionList;
import com.elmeRen.control.Control;
import com.elmeRen.control.ContextHandler;
import com.elmeRen.control.ControlHandler;
import com.elmeRen.control.EventCallback;
import com.elmeRen.control.GraphicsHandler;
import com.elmeRen.control.KeyMapper;
import com.elmeRen.control.MousePressHandler;
import com.elmeRen.control.MouseState;
import com.elmeRen.control.RenderContext;
import com.elmeRen.control.RepeatingHandler;
import com.elmeRen.control.SignalHandler;
import com.elmeRen.geom.Rect2;
import com.elmeRen.reserveirIST.animation2.AnimationClip;
import com.elmeRen.reserveirIST.animation2.AnimationPlayer;
import com.elmeRen.reserveirIST.animation2.FrameTrack;
import com.elmeRen.reserveirIST.animation2.IndexedResourceBank;
import com.elmeRen.reserveirIST.animation2.MotionAsset;
import com.elmeRen.reserveirIST.animation2.SpriteDef;
import com.elmeRen.reserveirIST.input.FlagChecker;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.animation.AnimationManager;
import com.elmeRen.reserveirIST.animation.playback.RenderQueue;
import com.elmeRen.reserveirIST.controls.EdgeArgs;
import com.elmeRen.reserveirIST.controls.EventHandler;
import com.elmeRen.reserveirIST.controls.FormManager;
import com.elmeRen.reserveirIST.controls.MouseEventHandler;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.signal.Listener;
import com.elmeRen.U7pN.player.Metrics;
import com.elmeRen.U7pN.player.Player;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.List;

/**
 * A Spine-based UI control widget.
 *
 */
public class SpineWidget extends Control implements Metrics {

    /**
     * A single static key used by every instance both to subscribe a MouseEventHandler and to
     * dispatch state-change events through matchesKey.
     */
    private static final Object handlerKey = new Object();

    /**
     * Same value as STATE_NORMAL and used as the initial state, so a fresh widget starts on slot
     * 0.
     */
    protected static final byte STATE_MIN = 0;

    /**
     * State values double as indexes into slots; indexes 0 to 4 are the named states, and index 6
     * is painted separately by paintExtra.
     */
    protected static final byte STATE_NORMAL = 0;
    protected static final byte STATE_OVER = 1;
    protected static final byte STATE_PRESS = 2;
    protected static final byte STATE_SELECT = 3;

    /**
     * Entered by setEnabled(false), and also while reading a disabled widget from the stream.
     */
    protected static final byte STATE_DISABLED = 4;

    /**
     * Index into slots for the main layer; paintMain, updateState and setState read it.
     */
    private byte currentState = STATE_MIN;

    /**
     * Resource bank taken from the form manager; both players are built on it, and readSlots
     * resolves clip ids against its sequences.
     */
    private IndexedResourceBank skinSource;
    private FormManager spineFactory;

    /**
     * One entry per slot: a FrameTrack is animated by a player, a SpriteDef is drawn as a single
     * entry, and null draws nothing.
     */
    private MotionAsset slots[];
    /**
     * Parallel to slots; when an entry is true, paintPlayer calls pickFrame on the player once the
     * track has finished.
     */
    private boolean[] slotFlags;

    /**
     * Plays the slot of currentState and is reset in setState each time the slot object changes.
     */
    private AnimationPlayer mainPlayer;

    /**
     * Plays slot 6 on its own, so state changes that reset mainPlayer do not restart this layer.
     */
    private AnimationPlayer secondaryPlayer;

    /**
     * Draw origin passed to the players; width and height changes recompute it as half the size,
     * e.g. width 101 gives 101 >> 1 = 50.
     */
    private short halfWidth;
    private short halfHeight;

    /**
     * Cache from handler name to the listener the form manager built for it, shared by every
     * handler kind. A name reused for two kinds returns the first object, and the cast in the
     * getter then throws ClassCastException.
     */
    protected Hashtable<String, Listener> handlerMap;

    /**
     * Created on first use by ensureOverlay and rendered last in the front pass.
     */
    private RenderQueue overlayLayer;

    /**
     * One EdgeArgs object is reused for every dispatch, so a subscriber that keeps the reference
     * sees its fields overwritten on the next state change.
     */
    private EdgeArgs commandBuffer = new EdgeArgs();

    /**
     * Read from the stream. When false, the foreground is painted in paintBody after the slots;
     * when true, it is held back for paintFront or paintFrontForced.
     */
    private boolean overlayFirst;

    /**
     * Used by clone, which then copies the fields of the source widget.
     */
    public SpineWidget() {
        super();
        init();
    }

    public SpineWidget(int x, int y, int w, int h) {
        super(x, y, w, h);
        init();
    }

    /**
     * Both players share skinSource, so they resolve the same clips; this must run before
     * readSlots, which needs skinSource.
     */
    private void init() {
        spineFactory = FormManager.getInstance();
        handlerMap = new Hashtable<>();

        skinSource = spineFactory.getModules();
        mainPlayer = new AnimationPlayer(skinSource);
        secondaryPlayer = new AnimationPlayer(skinSource);
    }

    /**
     * No bounds or null check: a key outside the array throws ArrayIndexOutOfBoundsException, and
     * a widget whose slots were never set throws NullPointerException.
     */
    protected MotionAsset slotAt(byte key) {
        return slots[key];
    }

    /**
     * Each player is released before its field is nulled and the overlay queue is released, and
     * then the base control is released last.
     */
    @Override
    public void release() {
        commandBuffer = null;
        if (mainPlayer != null) {
            mainPlayer.release();
        }
        mainPlayer = null;
        if (secondaryPlayer != null) {
            secondaryPlayer.release();
        }
        secondaryPlayer = null;
        slots = null;
        slotFlags = null;
        if (handlerMap != null) {
            handlerMap.clear();
        }
        handlerMap = null;
        if (overlayLayer != null) {
            overlayLayer.release();
        }
        super.release();
    }

    /**
     * Subscribes the handler under the shared key. When slot 0 is empty, paintSlot returns early
     * and updateState never moves NORMAL to OVER, so an OVER-from-NORMAL event (edgeY 1, edgeX 0)
     * is sent right away. slots must be set before this is called.
     */
    public void setHandler(MouseEventHandler h) {
        getRegistry().subscribe(handlerKey, h);
        if (slots[0] == null) {
            commandBuffer.setEdgeY((byte) 1);
            commandBuffer.setEdgeX((byte) 0);
            dispatchCommand(commandBuffer);
        }
    }

    /**
     * Routes the event to whatever is subscribed under handlerKey; the result of matchesKey is
     * ignored.
     */
    protected void dispatchCommand(EdgeArgs evt) {
        matchesKey(handlerKey, evt);
    }

    /**
     * Halves the width read back after super has stored it, so any clamping done by the base class
     * is reflected in the center.
     */
    @Override
    protected void applyWidth(int w) {
        super.applyWidth(w);
        halfWidth = (short) (getWidth() >> 1);
    }

    /**
     * Same halving for height, e.g. height 40 gives halfHeight 20.
     */
    @Override
    protected void applyHeight(int h) {
        super.applyHeight(h);
        halfHeight = (short) (getHeight() >> 1);
    }

    /**
     * Public counterpart of applyWidth; it keeps halfWidth in step after a runtime resize and
     * replaces any value set by setCenter.
     */
    @Override
    public void setWidth(int w) {
        super.setWidth(w);
        halfWidth = (short) (getWidth() >> 1);
    }

    @Override
    public void setHeight(int h) {
        super.setHeight(h);
        halfHeight = (short) (getHeight() >> 1);
    }

    /**
     * Enabling goes straight to OVER rather than NORMAL, so the slot 0 intro is not replayed;
     * disabling selects slot 4.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setState(enabled ? STATE_OVER : STATE_DISABLED);
    }

    /**
     * Overrides the computed draw origin until the next width or height change recomputes it.
     */
    public void setCenter(short x, short y) {
        halfWidth = x;
        halfHeight = y;
    }

    private RenderQueue ensureOverlay() {
        if (overlayLayer == null) {
            overlayLayer = new RenderQueue();
        }
        return overlayLayer;
    }

    /**
     * Queues the player on the overlay with this widget as owner at offset x,y, with two fixed
     * flags (true, false), and returns what the queue's add reports.
     */
    public boolean playOverlayAction(Player a, int x, int y, boolean b, Player.AttachHandler l) {
        return ensureOverlay().add(a, this, x, y, b, true, false, l);
    }

    /**
     * Creates the queue if it is absent, so cancelling before any play still goes through an empty
     * queue.
     */
    public void cancelOverlayAction(Player p) {
        ensureOverlay().remove(p);
    }

    /**
     * Order matters: background, then paintAll for slot 6 and the state slot, then the foreground
     * on top unless overlayFirst defers it to the front pass.
     */
    @Override
    protected void paintBody(RenderContext g) {
        Renderer gr = g.getGraphics();
        super.paintBackground(gr);
        paintAll(gr);

        if (!overlayFirst) {
            super.paintForeground(gr);
        }
    }

    /**
     * Base front painting runs first, then the deferred foreground, then the overlay queue, so the
     * overlay is drawn above everything else this widget paints.
     */
    @Override
    protected void paintFront(RenderContext g) {
        // state 2: not drawn
        if (getVisibilityState() == 2) {
            return;
        }
        super.paintFront(g);
        if (overlayFirst) {
            super.paintForeground(g.getGraphics());
        }
        // The field is read once into a local, and nothing is drawn when no overlay has been
        // created.
        RenderQueue renderer = overlayLayer;
        if (renderer != null) {
            renderer.renderFront(g.getGraphics());
        }
    }

    /**
     * Same sequence as paintFront but without the visibility-state check, so it also draws when
     * that state is 2.
     */
    @Override
    public void paintFrontForced(RenderContext g) {
        super.paintFront(g);
        Renderer gr = g.getGraphics();
        if (overlayFirst) {
            super.paintForeground(g.getGraphics());
        }
        RenderQueue renderer = overlayLayer;
        if (renderer != null) {
            renderer.renderFront(gr);
        }
    }

    /**
     * Slot 6 is drawn with secondaryPlayer before paintMain runs, so it lies under the state slot;
     * its slotFlags entry is index 6.
     */
    protected void paintExtra(Renderer g) {
        if (slots != null) {
            MotionAsset slot = slots[6];
            if (slot != null) {
                if (slot instanceof FrameTrack) {
                    final FrameTrack a = (FrameTrack) slot;
                    paintPlayer(g, secondaryPlayer, a, 6);
                } else if (slot instanceof SpriteDef) {
                    final SpriteDef s = (SpriteDef) slot;
                    paintPlayerEffect(g, secondaryPlayer, s);
                }
            }
        }
    }

    /**
     * A null slot for the current state is passed on, and paintSlot then returns without drawing.
     */
    protected void paintMain(Renderer g) {
        if (slots != null) {
            MotionAsset slot = slots[currentState];
            paintSlot(g, slot);
        }
    }

    /**
     * After drawing, updateState may advance the state, which takes effect on the next paint
     * because setState only changes currentState and resets the player.
     */
    protected void paintSlot(Renderer g, MotionAsset slot) {
        if (slots == null || slot == null) {
            return;
        }
        if (slot instanceof FrameTrack) {
            final FrameTrack a = (FrameTrack) slot;
            paintPlayer(g, mainPlayer, a, currentState);
            updateState(a);
        } else if (slot instanceof SpriteDef) {
            final SpriteDef s = (SpriteDef) slot;
            paintPlayerEffect(g, mainPlayer, s);
            updateState(s);
        }
    }

    /**
     * Extra layer first so the state slot is drawn over it.
     */
    protected void paintAll(final Renderer g) {
        paintExtra(g);
        paintMain(g);
    }

    /**
     * The state becomes PRESS only when the base class reports the press as handled and the widget
     * is enabled; the result is passed back unchanged.
     */
    @Override
    protected boolean onMousePressed(MouseState k, int dir, Hashtable<Integer, Control> table) {
        boolean p = super.onMousePressed(k, dir, table);
        if (p && isEnabled()) {
            setState(STATE_PRESS);
        }
        return p;
    }

    /**
     * A disabled widget keeps slot 4; otherwise a checked widget returns to SELECT and an
     * unchecked one to OVER.
     */
    @Override
    protected void onRelease() {
        if (isEnabled()) {
            if (isChecked()) {
                setState(STATE_SELECT);
            } else {
                setState(STATE_OVER);
            }
        }
    }

    @Override
    protected boolean onMouseEvent(MouseState k, int type, final int x, final int y, int dx, int dy, Hashtable<Integer, Control> table) {
        // Adds nothing to the base handling; kept as an override point.
        return super.onMouseEvent(k, type, x, y, dx, dy, table);
    }

    /**
     * Changes the state whether or not the widget is enabled: checked selects slot 3 and unchecked
     * selects slot 1.
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (checked) {
            setState(STATE_SELECT);
        } else {
            setState(STATE_OVER);
        }
    }

    /**
     * Treats NORMAL as an intro. A FrameTrack stays in NORMAL until mainPlayer reports finished
     * and then moves to OVER, while a SpriteDef moves to OVER on the first paint.
     */
    private void updateState(final MotionAsset slot) {
        switch (currentState) {
            case STATE_NORMAL:
                // instanceof is already false for null, so a null slot takes the else branch.
                if (slot != null && slot instanceof FrameTrack) {
                    if (mainPlayer.isFinished()) {
                        setState(STATE_OVER);
                    }
                } else {
                    setState(STATE_OVER);
                }
                break;
            case STATE_PRESS:
                if (slot != null && slot instanceof FrameTrack) {
                    mainPlayer.isFinished();
                }
                break;
            default:
                break;
        }
    }

    /**
     * key is the slot index, currentState or 6, used to look up slotFlags. Order: advance the
     * player, pick a new frame if the flag is set and playback has finished, synchronise, then
     * draw at the center with the current mode, alpha and scale.
     */
    private void paintPlayer(Renderer g, AnimationPlayer p, FrameTrack slot, int key) {
        p.update(slot, null);
        if (slotFlags[key]) {
            if (p.isFinished()) {
                p.pickFrame(slot);
            }
        }

        syncAnimation(p, slot);

        p.drawFrameAt(g, slot, halfWidth, halfHeight, getDrawMode(), getDrawAlpha(), getDrawScale());
    }

    /**
     * Sprite entries are drawn without update or pickFrame, so they do not advance over time.
     */
    private void paintPlayerEffect(Renderer g, AnimationPlayer p, SpriteDef s) {
        p.drawEntry(g, s, halfWidth, halfHeight, getDrawMode(), getDrawAlpha(), getDrawScale());
    }

    /**
     * The main player is reset and an event sent only when the target and current slots are
     * different objects. If slots[1] and slots[3] hold the same track, going from 1 to 3 keeps the
     * animation running and sends nothing. currentState is updated in every case.
     */
    public void setState(byte v) {
        if (mainPlayer != null && slots != null) {
            final MotionAsset target = slots[v];
            final MotionAsset current = slots[currentState];
            if (target != current) {
                mainPlayer.reset();
                // EdgeY carries the new state and EdgeX the old one, matching the synthetic 1/0
                // pair sent by setHandler.
                commandBuffer.setEdgeY(v);
                commandBuffer.setEdgeX(currentState);
                dispatchCommand(commandBuffer);
            }
        }
        currentState = v;
    }

    /**
     * The players are reset only when slots have been set, before the base class resets its own
     * state.
     */
    @Override
    public void resetAsc() {
        if (slots != null) {
            if (mainPlayer != null) {
                mainPlayer.reset();
            }
            if (secondaryPlayer != null) {
                secondaryPlayer.reset();
            }
        }
        super.resetAsc();
    }

    /**
     * Both arrays are stored by reference and only when neither is null; otherwise the call does
     * nothing. Lengths are not checked, but copyFields and readSlots assume seven entries.
     */
    public void setSlots(MotionAsset s[], boolean[] r) throws Exception {
        if (s != null && r != null) {
            slots = s;
            slotFlags = r;
        }
    }

    /**
     * Replaces one entry in place, which also changes any other holder of the same array, since
     * setSlots keeps the reference.
     */
    public void setTheme(byte key, FrameTrack s) {
        slots[key] = s;
    }

    /**
     * The copy gets its own factory, players and handler cache from init, and copyFrom then brings
     * over the shown state and cloned children.
     */
    @Override
    public Object clone() {
        SpineWidget c = new SpineWidget();
        c.copyFrom(this);
        return c;
    }

    /**
     * The cast requires another SpineWidget; any other Control throws ClassCastException.
     */
    @Override
    public void copyFrom(Control g) {
        SpineWidget j = (SpineWidget) g;
        super.copyFrom(j);
        overlayFirst = j.overlayFirst;
        copyFields(j);
        copyChildren(j);
    }

    /**
     * Copies seven entries into new arrays, so edits to a clone's slots do not affect the source,
     * while the MotionAsset objects themselves are shared. A source array shorter than seven
     * throws.
     */
    public void copyFields(SpineWidget s) {
        halfWidth = s.halfWidth;
        halfHeight = s.halfHeight;

        if (s.slotFlags != null) {
            slotFlags = new boolean[7];
            System.arraycopy(s.slotFlags, 0, slotFlags, 0, 7);
        }

        if (s.slots != null) {
            slots = new MotionAsset[7];
            System.arraycopy(s.slots, 0, slots, 0, 7);
        }
    }

    /**
     * Each child is deep-cloned and must be a SpineWidget, because the clone is cast before
     * addControl.
     */
    public void copyChildren(SpineWidget s) {
        List<Control> children = s.getControls();
        if (children != null) {
            for (Control child : children) {
                addControl((SpineWidget) child.clone());
            }
        }
    }

    /**
     * The three reads must stay in this order to follow the stream layout; children come last and
     * are built by the factory.
     */
    public SpineWidget readFrom(DataInputStream stream) throws Exception {
        readFields(stream);
        readSlots(stream);
        readControls(spineFactory, stream);
        return this;
    }

    /**
     * Left, top, width and height go through the apply methods, and the width and height calls
     * also refresh halfWidth and halfHeight.
     */
    protected void readFields(DataInputStream stream) throws Exception {
        setControlName(stream.readUTF());
        setAnchor(stream.readInt());
        applyLeft(stream.readShort());
        applyTop(stream.readShort());
        applyWidth(stream.readShort());
        applyHeight(stream.readShort());

        // The client rectangle is written field by field and only takes effect after
        // updateClientArea.
        Rect2 clientRect = getClientRectangle();
        clientRect.posX = stream.readShort();
        clientRect.posY = stream.readShort();
        clientRect.width = stream.readShort();
        clientRect.height = stream.readShort();

        updateClientArea();
        setVisible(stream.readBoolean());
        setClickable(stream.readBoolean());

        // When enabled, only the base flag is set, so the state stays NORMAL and the intro can
        // play. When disabled, setEnabled selects slot 4; slots are not read yet, so no event is
        // dispatched.
        boolean enabled = stream.readBoolean();
        if (enabled) {
            super.setEnabled(enabled);
        } else {
            setEnabled(enabled);
        }

        // Unchecked sets only the base flag; checked goes through setChecked, which selects state
        // 3 before the slots exist.
        boolean checked = stream.readBoolean();
        if (!checked) {
            super.setChecked(checked);
        } else {
            setChecked(checked);
        }

        setCheckable(stream.readBoolean());
        setResponseClientRectangle(stream.readBoolean());

        setStyle(stream.readByte());
        // Both key codes are decoded first, because attachKeyHandler reads key codes right after.
        setPrimaryKeyCode(FlagChecker.decode(stream.readByte()));
        setSecondaryKeyCode(FlagChecker.decode(stream.readByte()));

        attachKeyHandler();

        setBorderColor(stream.readInt());
        setBackColor(stream.readInt());
        // One int is read and discarded to keep the following fields aligned.
        stream.readInt(); // skipped
        setForeBorderColor(stream.readInt());
        setForeColor(stream.readInt());

        setFontSize(stream.readByte());
        setFontType(stream.readByte());

        // The text is stored as an id and resolved through the engine's text table.
        int string_txt_id = stream.readInt();
        setText(PlatformApi.resetEngineState().getText(string_txt_id));

        setTextAlign(stream.readShort());

        overlayFirst = stream.readBoolean();
        setTextOffset(stream.readShort());

    }

    /**
     * A key code of -1 means no binding, and the method returns when neither is bound. One handler
     * serves both directions: mouse type 1 sends a key release, type 0 sends a key press, and
     * other types are ignored.
     */
    public void attachKeyHandler() {
        final int releaseKey = getReleaseKeyCode();
        final int pressKey = getPressKeyCode();
        if (releaseKey == -1 && pressKey == -1) {
            return;
        }
        // forwards mouse release/press to the bound key codes
        MousePressHandler a = new MousePressHandler() {
            @Override
            public void handle(Object src, MouseState state) {
                switch (state.getMouseType()) {
                    case 1:
                        PlatformApi.resetEngineState().keyReleased(releaseKey);
                        break;
                    case 0:
                        PlatformApi.resetEngineState().keyPressed(pressKey);
                        break;
                }
            }
        };
        // Registered for the disabled variants too, so the bound keys are forwarded even while the
        // widget is disabled.
        if (releaseKey != -1) {
            addMouseUpHandler(a);
            addDisabledMouseUpHandler(a);
        }
        if (pressKey != -1) {
            addMouseDownHandler(a);
            addDisabledMouseDownHandler(a);
        }
    }

    /**
     * For each of the seven slots a type byte follows: 0 is empty, 1 is a track given by template
     * id and track id, 2 is a single frame given by template, track and frame id. For example,
     * type 1 with ids 3 and 2 yields templates[3].getTracks()[2]. Seven flag booleans follow the
     * slot entries.
     */
    protected void readSlots(DataInputStream stream) throws Exception {
        AnimationClip[] templates = skinSource.getSequences();
        MotionAsset[] newSlots = new MotionAsset[7];
        for (int i = 0; i < newSlots.length; ++i) {
            byte type = stream.readByte();
            short template_id;
            switch (type) {
                case 0:// null
                    newSlots[i] = null;
                    break;
                case 1:// track
                    template_id = stream.readShort();
                    short track_id = stream.readShort();
                    newSlots[i] = templates[template_id].getTracks()[track_id];
                    break;
                case 2:// sprite
                    template_id = stream.readShort();
                    track_id = stream.readShort();
                    short pos_id = stream.readShort();
                    newSlots[i] = templates[template_id].getTracks()[track_id].getFrames()[pos_id];
                    break;
                default:
                    break;
            }
        }

        // The flags go through setSlots together with the slots, so both arrays are replaced at
        // once.
        boolean[] newSlotStates = new boolean[7];
        for (int i = 0; i < newSlotStates.length; ++i) {
            newSlotStates[i] = stream.readBoolean();
        }
        setSlots(newSlots, newSlotStates);
    }

    /**
     * An int count is followed by that many widgets read by the factory; a count of zero or less
     * adds none.
     */
    protected void readControls(FormManager factory, DataInputStream is) throws Exception {
        int count = is.readInt();
        for (int i = 0; i < count; ++i) {
            addControl(factory.readWidget(is));
        }
    }

    //#region Getters

    @Override
    public int getWidth3() {
        // Each of the Metrics size and margin values reports zero for this widget.
        return 0;
    }

    @Override
    public int getHeight2() {
        return 0;
    }

    @Override
    public int getMarginLeft() {
        return 0;
    }

    @Override
    public int getMarginTop() {
        return 0;
    }

    @Override
    public Control getParentForm() {
        // Falls back to this widget when there is no parent form, so the result is never null.
        Control a = super.getParentForm();
        if (a == null) {
            return this;
        }
        return a;
    }

    //#endregion

    public void addUISpineAction(AnimationManager s, int playerIdx, int x, int y, int templateID, boolean b) {
        // Passes 100 for both sx and sy.
        addUISpineAction(s, playerIdx, x, y, templateID, 100, 100, b);
    }

    public void addUISpineAction(AnimationManager s, int playerIdx, int x, int y, int templateID, int sx, int sy, boolean b) {
        // Takes the module from the given manager, while the overloads without a manager use the
        // form manager.
        super.addSpineAction(s.getModule(playerIdx), x, y, templateID, sx, sy, b);
    }

    public void removeUISpineAction(AnimationManager s, int playerIdx, int templateID) {
        super.removeSpineAction(s.getModule(playerIdx), templateID);
    }

    public void addUISpineAction(int playerIdx, int x, int y, int templateID, boolean b) {
        addUISpineAction(playerIdx, x, y, templateID, 100, 100, b);
    }

    public void addUISpineAction(int playerIdx, int x, int y, int templateID, int sx, int sy, boolean b) {
        // Module lookup by index goes through the form manager obtained in init.
        super.addSpineAction(spineFactory.getModule(playerIdx), x, y, templateID, sx, sy, b);
    }

    public void removeUISpineAction(int playerIdx, int templateID) {
        super.removeSpineAction(spineFactory.getModule(playerIdx), templateID);
    }

    /**
     * Binding, position, repeat flag and handler name are all handled by the form manager.
     */
    public void addParticleEffect(String name, int wx, int wy, boolean repeat, String handlerName) {
        spineFactory.bindWidget(name, this, wx, wy, repeat, handlerName);
    }

    /**
     * Removal is passed to the form manager's setWidgetResource with this widget.
     */
    public void removeParticleEffect(String name) {
        spineFactory.setWidgetResource(name, this);
    }

    /**
     * The callback is created once per name and cached, so a later removeFrameFlagChecked with the
     * same name finds it.
     */
    public void addFrameFlagChecked(short frameNo, String handlerName) {
        addFrameFlagAction(frameNo, getFrameFlag(handlerName));
    }

    /**
     * Same as the two-argument form but scoped to the given track.
     */
    public void addFrameFlagChecked(FrameTrack slot, short frameNo, String handlerName) {
        addTrackFrameFlagAction(slot, frameNo, getFrameFlag(handlerName));
    }

    /**
     * Unregisters only when the name was cached; the cache entry is removed either way.
     */
    public void removeFrameFlagChecked(String name) {
        ActionList l = removeFrameFlag(name);
        if (l != null) {
            removeFrameFlagAction(l);
        }
    }

    /**
     * A null name passes a null callback, so the move runs with no completion handler.
     */
    public void addPathMove(int x, int y, String name) {
        startPathMove(x, y, name != null ? getPlayer(name) : null);
    }

    public void removePathMove() {
        stopPathMove();
    }

    /**
     * As with the other timed effects, handlerName may be null to run with no callback.
     */
    public void addLinearMove(int tx, int ty, int duration, String handlerName) {
        startLinearMove(tx, ty, duration, handlerName != null ? getPlayer(handlerName) : null);
    }

    public void removeLinearMove() {
        stopLinearMove();
    }

    /**
     * getPlayer returns null for a null name, so no callback is attached.
     */
    public void setUIPainterLoopCount(KeyMapper draw, int dir, boolean b, String name) {
        setPainterLoopCount(draw, dir, b, getPlayer(name));
    }

    public void setUIActionLoopCount(FrameTrack cs, int dir, boolean b, String name) {
        setActionLoopCount(cs, dir, b, getPlayer(name));
    }

    /**
     * The timer callback is cached by name; removeTimer uses the same name.
     */
    public void addTimer(int duration, String name) {
        startTimer(duration, getPlayer(name));
    }

    /**
     * Nothing is stopped if no callback is cached under the name.
     */
    public void removeTimer(String name) {
        EventCallback h = removePlayer(name);
        if (h != null) {
            stopTimer(h);
        }
    }

    /**
     * eventCode, anchor and duration pass straight through to the base class.
     */
    public void addScale(int sx, int sy, int eventCode, int anchor, int duration, String handlerName) {
        startScale(sx, sy, eventCode, anchor, duration, handlerName != null ? getPlayer(handlerName) : null);
    }

    public void addActionScale(int sx, int sy, int eventCode, int anchor, int duration, String handlerName, boolean auto) {
        startActionScale(sx, sy, eventCode, anchor, duration, handlerName != null ? getPlayer(handlerName) : null, auto);
    }

    /**
     * Same optional-callback rule as addScale.
     */
    public void addAlpha(int alpha, int eventCode, int duration, boolean fadeout, String handlerName) {
        startAlpha(alpha, eventCode, duration, fadeout, handlerName != null ? getPlayer(handlerName) : null);
    }

    public void addTextAlpha(int alpha, int eventCode, int duration, boolean fadeout, String handlerName) {
        startTextAlpha(alpha, eventCode, duration, fadeout, handlerName != null ? getPlayer(handlerName) : null);
    }

    /**
     * The callback is cached and reused if the name was registered for another event kind that
     * also uses getPlayer.
     */
    public void addActivated(String name) {
        addActivatedHandler(getPlayer(name));
    }

    public void removeActivated(String name) {
        EventCallback l = removePlayer(name);
        if (l != null) {
            removeActivatedHandler(l);
        }
    }

    public void addPaint(String name) {
        addPaintHandler(getPaint(name));
    }

    public void addPaint(Object owner, String name) {
        addPaintHandler(getPaintFor(owner, name));
    }

    public void removePaint(String name) {
        ContextHandler h = removePaint2(name);
        if (h != null) {
            removePaintHandler(h);
        }
    }

    public void addRunnable(String name, int interval) {
        addRunnableHandler(getRunnable(name, interval));
    }

    public void addRunnable(Object owner, String name, int interval) {
        addRunnableHandler(getRunnableFor(owner, name, interval));
    }

    public void removeRunnable(String name) {
        RepeatingHandler r = removeRunnable2(name);
        if (r != null) {
            removeRunnableHandler(r);
        }
    }

    /**
     * Built with createScriptSignalHandler and cast to GraphicsHandler, so the name must not
     * already hold a listener of another type.
     */
    public void addInvalidated(String name) {
        Listener l = handlerMap.get(name);
        if (l == null) {
            l = spineFactory.createScriptSignalHandler(name);
            handlerMap.put(name, l);
        }
        addInvalidatedHandler((GraphicsHandler) l);
    }

    /**
     * The map entry is removed whether or not it was registered as an invalidated handler.
     */
    public void removeInvalidated(String name) {
        Listener l = handlerMap.remove(name);
        if (l != null) {
            removeInvalidatedHandler((GraphicsHandler) l);
        }
    }

    public void addParentChanged(String handlerName) {
        addParentChangedHandler(getPlayer(handlerName));
    }

    public void removeParentChanged(String name) {
        EventCallback h = removePlayer(name);
        if (h != null) {
            removeParentChangedHandler(h);
        }
    }

    /**
     * Focus events share the getPlayer cache, so one name for both gained and lost focus gives one
     * callback instance.
     */
    public void addGotFocus(String handlerName) {
        addGotFocusHandler(getPlayer(handlerName));
    }

    /**
     * After one remove by a shared name, a second remove with the same name finds no entry and
     * unregisters nothing.
     */
    public void removeGotFocus(String name) {
        EventCallback h = removePlayer(name);
        if (h != null) {
            removeGotFocusHandler(h);
        }
    }

    public void addLoseFocus(String handlerName) {
        addLoseFocusHandler(getPlayer(handlerName));
    }

    public void removeLoseFocus(String name) {
        EventCallback h = removePlayer(name);
        if (h != null) {
            removeLoseFocusHandler(h);
        }
    }

    public void addLoad(String handlerName) {
        addLoadHandler(getPlayer(handlerName));
    }

    public void removeLoad(String name) {
        EventCallback h = removePlayer(name);
        if (h != null) {
            removeLoadHandler(h);
        }
    }

    public void addMove(String name) {
        addMoveHandler(getPlayer(name));
    }

    public void removeMove(String name) {
        EventCallback h = removePlayer(name);
        if (h != null) {
            removeMoveHandler(h);
        }
    }

    public void addLocationChanged(String name) {
        addLocationChangedHandler(getPlayer(name));
    }

    public void removeLocationChanged(String name) {
        EventCallback h = removePlayer(name);
        if (h != null) {
            removeLocationChangedHandler(h);
        }
    }

    public void addSizeChanged(String name) {
        addSizeChangedHandler(getPlayer(name));
    }

    public void removeSizeChanged(String name) {
        EventCallback h = removePlayer(name);
        if (h != null) {
            removeSizeChangedHandler(h);
        }
    }

    public void addResize(String name) {
        addResizeHandler(getPlayer(name));
    }

    public void removeResize(String name) {
        EventCallback h = removePlayer(name);
        if (h != null) {
            removeResizeHandler(h);
        }
    }

    public void addBackColorChanged(String name) {
        addBackColorChangedHandler(getPlayer(name));
    }

    public void removeBackColorChanged(String name) {
        EventCallback h = removePlayer(name);
        if (h != null) {
            removeBackColorChangedHandler(h);
        }
    }

    public void addKeyUp(String handlerName) {
        addKeyUpHandler(getKeyHandler(handlerName));
    }

    /**
     * Unlike most removers, this passes the result on even when the name is not cached, so the
     * base class receives null.
     */
    public void removeKeyUp(String name) {
        removeKeyUpHandler(removeKeyHandler(name));
    }

    public void addKeyDown(String handlerName) {
        addKeyDownHandler(getKeyHandler(handlerName));
    }

    public void removeKeyDown(String name) {
        removeKeyDownHandler(removeKeyHandler(name));
    }

    /**
     * Both events get the same cached instance, so removeMouseUp(name) followed by
     * removeMouseDown(name) finds no entry the second time and passes null.
     */
    public void addMouseUpDown(String handlerName) {
        addMouseUp(handlerName);
        addMouseDown(handlerName);
    }

    /**
     * Descends only into containers and casts every child to SpineWidget; each level registers the
     * handler from its own cache.
     */
    public void addMouseUpDown(String handlerName, boolean recursive) {
        addMouseUpDown(handlerName);
        if (recursive && isContainer()) {
            List<Control> controls = getControls();
            for (Control control : controls) {
                ((SpineWidget) control).addMouseUpDown(handlerName, recursive);
            }
        }
    }

    /**
     * Registers the same cached handler for up, down and move.
     */
    public void addMouseUpDownMove(String handlerName) {
        addMouseUpDown(handlerName);
        addMouseMove(handlerName);
    }

    public void addMouseUpDownMove(String handlerName, boolean recursive) {
        addMouseUpDownMove(handlerName);
        if (recursive && isContainer()) {
            List<Control> controls = getControls();
            for (Control control : controls) {
                ((SpineWidget) control).addMouseUpDownMove(handlerName, recursive);
            }
        }
    }

    public void addMouseUp(String handlerName) {
        addMouseUpHandler(getMouseHandler(handlerName));
    }

    public void addMouseUp(String handlerName, boolean recursive) {
        addMouseUp(handlerName);
        if (recursive && isContainer()) {
            List<Control> controls = getControls();
            for (Control control : controls) {
                ((SpineWidget) control).addMouseUp(handlerName, recursive);
            }
        }
    }

    /**
     * The receiver is used only when the handler is first created; the cache is keyed by name
     * alone.
     */
    public void addMouseUp(Object receiver, String name) {
        addMouseUpHandler(getMouseHandlerFor(receiver, name));
    }

    public void removeMouseUp(String name) {
        removeMouseUpHandler(removeMouseHandler(name));
    }

    /**
     * Removes from this widget first, then from each child, with each widget clearing its own
     * cache entry.
     */
    public void removeMouseUp(String name, boolean recursive) {
        removeMouseUp(name);
        if (recursive && isContainer()) {
            List<Control> controls = getControls();
            for (Control control : controls) {
                ((SpineWidget) control).removeMouseUp(name, recursive);
            }
        }
    }

    public void addMouseDown(String name) {
        addMouseDownHandler(getMouseHandler(name));
    }

    public void addMouseDown(String name, boolean recursive) {
        addMouseDown(name);
        if (recursive && isContainer()) {
            List<Control> controls = getControls();
            for (Control control : controls) {
                ((SpineWidget) control).addMouseDown(name, recursive);
            }
        }
    }

    /**
     * Same first-creation rule for the owner as addMouseUp(Object, String).
     */
    public void addMouseDown(Object owner, String name) {
        addMouseDownHandler(getMouseHandlerFor(owner, name));
    }

    public void removeMouseDown(String name) {
        removeMouseDownHandler(removeMouseHandler(name));
    }

    public void removeMouseDown(String name, boolean recursive) {
        removeMouseDown(name);
        if (recursive && isContainer()) {
            List<Control> controls = getControls();
            for (Control control : controls) {
                ((SpineWidget) control).removeMouseDown(name, recursive);
            }
        }
    }

    public void addMouseMove(String eventHandlerName) {
        addMouseMoveHandler(getMouseHandler(eventHandlerName));
    }

    public void addMouseMove(String eventHandlerName, boolean includeChildren) {
        addMouseMove(eventHandlerName);
        if (includeChildren && isContainer()) {
            List<Control> controls = getControls();
            for (Control control : controls) {
                ((SpineWidget) control).addMouseMove(eventHandlerName, includeChildren);
            }
        }
    }

    public void addMouseMove(Object receiver, String name) {
        addMouseMoveHandler(getMouseHandlerFor(receiver, name));
    }

    public void removeMouseMove(String name) {
        removeMouseMoveHandler(removeMouseHandler(name));
    }

    public void removeMouseMove(String name, boolean recursive) {
        removeMouseMove(name);
        if (recursive && isContainer()) {
            List<Control> controls = getControls();
            for (Control control : controls) {
                ((SpineWidget) control).removeMouseMove(name, recursive);
            }
        }
    }

    /**
     * The disabled variants draw from the same cache, so addMouseUp("x") and
     * addDisabledMouseUp("x") register one instance.
     */
    public void addDisabledMouseUpDown(String name) {
        addDisabledMouseUp(name);
        addDisabledMouseDown(name);
    }

    public void addDisabledMouseUpDownMove(String name) {
        addDisabledMouseUpDown(name);
        addDisabledMouseMove(name);
    }

    public void addDisabledMouseUp(String handlerName) {
        addDisabledMouseUpHandler(getMouseHandler(handlerName));
    }

    /**
     * Removing a disabled handler also drops the cache entry that an enabled registration under
     * that name relied on.
     */
    public void removeDisabledMouseUp(String name) {
        removeDisabledMouseUpHandler(removeMouseHandler(name));
    }

    public void addDisabledMouseDown(String handlerName) {
        addDisabledMouseDownHandler(getMouseHandler(handlerName));
    }

    public void removeDisabledMouseDown(String name) {
        removeDisabledMouseDownHandler(removeMouseHandler(name));
    }

    public void addDisabledMouseMove(String handlerName) {
        addDisabledMouseMoveHandler(getMouseHandler(handlerName));
    }

    public void removeDisabledMouseMove(String name) {
        removeDisabledMouseMoveHandler(removeMouseHandler(name));
    }

    public void addVisibleChanged(String handlerName) {
        addVisibleChangedHandler(getPlayer(handlerName));
    }

    public void removeVisibleChanged(String name) {
        EventCallback h = removePlayer(name);
        if (h != null) {
            removeVisibleChangedHandler(h);
        }
    }

    public void addEnabledChanged(String handlerName) {
        addEnabledChangedHandler(getPlayer(handlerName));
    }

    public void removeEnabledChanged(String name) {
        EventCallback h = removePlayer(name);
        if (h != null) {
            removeEnabledChangedHandler(h);
        }
    }

    /**
     * Both control-added and control-removed handlers are built by getControlAddedHandler through
     * createResultHandler.
     */
    public void addControlAdded(String handlerName) {
        addControlAddedHandler(getControlAddedHandler(handlerName));
    }

    public void removeControlAdded(String name) {
        ControlHandler h = removeControlHandler(name);
        if (h != null) {
            removeControlAddedHandler(h);
        }
    }

    /**
     * A name used for both added and removed events shares one instance.
     */
    public void addControlRemoved(String handlerName) {
        addControlRemovedHandler(getControlAddedHandler(handlerName));
    }

    public void removeControlRemoved(String name) {
        ControlHandler h = removeControlHandler(name);
        if (h != null) {
            removeControlRemovedHandler(h);
        }
    }

    //#region KeyHandlers

    protected EventCallback getPlayer(String name) {
        // A null name returns null without touching the cache, which lets the add methods with an
        // optional handler pass null through.
        if (name != null) {
            Listener l = handlerMap.get(name);
            if (l == null) {
                l = spineFactory.createScriptEventCallback(name);
                handlerMap.put(name, l);
            }
            return (EventCallback) l;
        }
        return null;
    }

    /**
     * The cast throws ClassCastException if the name holds a listener of another kind.
     */
    protected EventCallback removePlayer(String name) {
        return (EventCallback) handlerMap.remove(name);
    }

    /**
     * Created through createObjectHandler and cached like the other getters.
     */
    protected EventHandler getEffect(String name) {
        Listener l = handlerMap.get(name);
        if (l == null) {
            l = spineFactory.createObjectHandler(name);
            handlerMap.put(name, l);
        }
        return (EventHandler) l;
    }

    private ActionList getFrameFlag(String name) {
        Listener l = handlerMap.get(name);
        if (l == null) {
            l = spineFactory.createScriptWidgetCallback(name);
            handlerMap.put(name, l);
        }
        return (ActionList) l;
    }

    private ActionList removeFrameFlag(String name) {
        return (ActionList) handlerMap.remove(name);
    }

    /**
     * Built with createReflectiveTimerHandler on first request; later calls return the cached
     * instance.
     */
    private ContextHandler getPaint(String name) {
        Listener l = handlerMap.get(name);
        if (l == null) {
            l = spineFactory.createReflectiveTimerHandler(name);
            handlerMap.put(name, l);
        }
        return (ContextHandler) l;
    }

    /**
     * The owner matters only on first creation; a second call with a different owner returns the
     * first handler.
     */
    private ContextHandler getPaintFor(Object owner, String name) {
        Listener l = handlerMap.get(name);
        if (l == null) {
            l = spineFactory.createReflectiveTimerHandlerWithData(owner, name);
            handlerMap.put(name, l);
        }
        return (ContextHandler) l;
    }

    private ContextHandler removePaint2(String name) {
        return (ContextHandler) handlerMap.remove(name);
    }

    /**
     * The interval is used only when the handler is first created. For example, getRunnable("t",
     * 10) followed by getRunnable("t", 50) returns the handler built with 10.
     */
    private RepeatingHandler getRunnable(String name, int interval) {
        Listener l = handlerMap.get(name);
        if (l == null) {
            l = spineFactory.createReflectiveCallback(name, interval);
            handlerMap.put(name, l);
        }
        return (RepeatingHandler) l;
    }

    /**
     * Same rule for both the owner and the interval: a cached entry under the name wins.
     */
    private RepeatingHandler getRunnableFor(Object owner, String name, int interval) {
        Listener l = handlerMap.get(name);
        if (l == null) {
            l = spineFactory.createReflectiveCallbackWithData(owner, name, interval);
            handlerMap.put(name, l);
        }
        return (RepeatingHandler) l;
    }

    private RepeatingHandler removeRunnable2(String name) {
        return (RepeatingHandler) handlerMap.remove(name);
    }

    /**
     * Key handlers come from createForwardingListener and share the name space with every other
     * kind.
     */
    private SignalHandler getKeyHandler(String handlerName) {
        Listener l = handlerMap.get(handlerName);
        if (l == null) {
            l = spineFactory.createForwardingListener(handlerName);
            handlerMap.put(handlerName, l);
        }
        return (SignalHandler) l;
    }

    private SignalHandler removeKeyHandler(String name) {
        return (SignalHandler) handlerMap.remove(name);
    }

    /**
     * The label is created with owner data and cached by name only.
     */
    private MousePressHandler getMouseHandlerFor(Object owner, String name) {
        Listener l = handlerMap.get(name);
        if (l == null) {
            l = spineFactory.createLabelWithData(owner, name);
            handlerMap.put(name, l);
        }
        return (MousePressHandler) l;
    }

    /**
     * Both enabled and disabled mouse registrations use this getter.
     */
    private MousePressHandler getMouseHandler(String handlerName) {
        Listener l = handlerMap.get(handlerName);
        if (l == null) {
            l = spineFactory.createLabel(handlerName);
            handlerMap.put(handlerName, l);
        }
        return (MousePressHandler) l;
    }

    private MousePressHandler removeMouseHandler(String name) {
        return (MousePressHandler) handlerMap.remove(name);
    }

    /**
     * Named for control-added events but also serves control-removed.
     */
    private ControlHandler getControlAddedHandler(String handlerName) {
        Listener l = handlerMap.get(handlerName);
        if (l == null) {
            l = spineFactory.createResultHandler(handlerName);
            handlerMap.put(handlerName, l);
        }
        return (ControlHandler) l;
    }

    /**
     * Returns null when the name is not cached, and the callers then skip unregistering.
     */
    private ControlHandler removeControlHandler(String name) {
        return (ControlHandler) handlerMap.remove(name);
    }

    //#endregion
}

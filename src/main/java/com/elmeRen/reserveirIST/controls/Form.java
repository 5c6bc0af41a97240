/*
 * Makes a top-level sized control that indexes its child controls by name and routes mouse press,
 * release and move through its own hit-control table after shifting coordinates to its origin.
 * Closing, back-key and outside-mouse events are kept as registry subscriptions under private
 * identity keys. Script handlers are attached by name: the name is turned into a callback through
 * FormManager and cached, so the matching remove call gets back the same listener object to
 * unsubscribe. Showing, hiding and closing go through FormManager. After release the dispatch
 * methods return false because the hit table is gone.
 */
package com.elmeRen.reserveirIST.controls;

import com.elmeRen.control.BaseEvent;
import com.elmeRen.control.Control;
import com.elmeRen.control.ControlEvent;
import com.elmeRen.control.ControlHandler;
import com.elmeRen.control.EventCallback;
import com.elmeRen.control.EventHandlerBase;
import com.elmeRen.control.MouseEvent;
import com.elmeRen.control.MousePressHandler;
import com.elmeRen.control.MouseMoveHandler;
import com.elmeRen.control.MouseState;
import com.elmeRen.signal.Listener;
import com.elmeRen.reserveirIST.script.bridge.handler.ScriptCallback;
import com.elmeRen.reserveirIST.script.bridge.handler.ScriptFunctionCallback;
import java.io.DataInputStream;
import java.util.HashMap;
import java.util.Hashtable;

public class Form extends SizedControl {
    private boolean hidden = false;
    private boolean disposed = false;
    private MouseListener mouseListener;
    /**
     * Decides which path feeds mouseListener: when true, the dispatch methods call it before
     * hit-testing; when false, only mouseForwarder does, from the form's own mouse handlers.
     */
    private boolean outsideMouseEnabled;
    private boolean mousePenetrate;
    /**
     * Cleared at each press and set by handleUnconsumedMouse, so a release raises the
     * outside-mouse event only when the press before it also hit no control.
     */
    private boolean outsideClick;
    private boolean mousePenetrateOutside;
    /**
     * Codes held by this form; containsKeyCode scans them, and init hands each to
     * FormManager.removeLoadedAnimation and then drops the array.
     */
    private short[] keyCodes;
    private String title;

    /**
     * Used once, in release, where it is passed under the closing key and then set to null.
     */
    private MouseEvent closeHandler = new MouseEvent();
    /**
     * Handed to the base dispatch methods for hit-testing; release sets it to null, and each
     * dispatch method returns false from then on.
     */
    private Hashtable<Integer, Control> hitControls = new Hashtable<Integer, Control>();
    /**
     * Filled by controlRegistrar as children are added; a later control with the same name
     * replaces the earlier entry.
     */
    private HashMap<String, Control> controlsByName = new HashMap<String, Control>();
    /**
     * Caches outside-mouse script callbacks by handler name, separately from the closing-handler
     * cache.
     */
    private HashMap<String, Listener> outsideMouseCallbacks = new HashMap<String, Listener>();

    // Passes mouse input to the listener when outside-mouse handling is off.
    private MousePressHandler mouseForwarder = new MousePressHandler() {
        @Override
        public void handle(Object sender, MouseState state) {
            if (!outsideMouseEnabled && mouseListener != null) {
                mouseListener.onMouse(state);
            }
        }
    };

    /**
     * Each key is a distinct object, so subscriptions for one event kind can never match another's
     * key.
     */
    private static final Object closingKey = new Object();
    private static final Object backKeyKey = new Object();
    private static final Object outsideMouseKey = new Object();

    public Form() {
        super();
        // controlRegistrar is declared further down, but field initializers run before the
        // constructor body, so it is already set here.
        addControlAddedHandler(this.controlRegistrar);
    }

    public Form(int left, int top, int width, int height) {
        super(left, top, width, height);
        addControlAddedHandler(this.controlRegistrar);
    }

    @Override
    protected void readFields(DataInputStream input) throws Exception {
        // The stream must hold the base fields first, then the title and the two pass-through
        // flags in this order.
        super.readFields(input);
        title = input.readUTF();
        mousePenetrate = input.readBoolean();
        mousePenetrateOutside = input.readBoolean();
    }

    public void setKeyCodes(short[] keyCodes) {
        this.keyCodes = keyCodes;
    }

    /**
     * Returns false when no codes were set or the array is empty.
     */
    public boolean containsKeyCode(short code) {
        if (keyCodes != null) {
            for (short value : keyCodes) {
                if (value == code) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title != null ? title : super.toString();
    }

    /**
     * The form's own name is checked first, so a child with the same name is not returned; an
     * unknown name gives null.
     */
    public Control getControl(String name) {
        Control control = null;
        String localName = getName();
        if (localName.equals(name)) {
            control = this;
        } else {
            control = controlsByName.get(name);
        }
        return control;
    }

    /**
     * With outsideMouse true the forwarder stays silent and the dispatch methods call the listener
     * instead, so for a given setting only one of the two paths reaches it.
     */
    public void attachMouseListener(MouseListener listener, boolean outsideMouse) {
        this.mouseListener = listener;
        this.outsideMouseEnabled = outsideMouse;
        addMouseDownHandler(mouseForwarder);
        addMouseUpHandler(mouseForwarder);
        addMouseMoveHandler(mouseForwarder);
    }

    public void addClosingListener(EventHandlerBase closingHandler) {
        getRegistry().subscribe(closingKey, closingHandler);
    }

    public void removeClosingListener(EventHandlerBase closingHandler) {
        getRegistry().unsubscribe(closingKey, closingHandler);
    }

    public void addBackKeyForm(EventCallback backFormHandler) {
        getRegistry().subscribe(backKeyKey, backFormHandler);
    }

    public void removeBackKeyForm(EventCallback backFormHandler) {
        getRegistry().unsubscribe(backKeyKey, backFormHandler);
    }

    public void addOutsideMouseHandler(MouseMoveHandler outsideHandler) {
        getRegistry().subscribe(outsideMouseKey, outsideHandler);
    }

    public void removeOutsideMouseHandler(MouseMoveHandler outsideHandler) {
        getRegistry().unsubscribe(outsideMouseKey, outsideHandler);
    }

    public void addBackKeyHandler(BaseEvent handler) {
        matchesKey(backKeyKey, handler);
    }

    private void registerCloseHandler(MouseEvent handler) {
        matchesKey(closingKey, handler);
    }

    /**
     * Marks the click as outside before raising the outside-mouse event with the state, so
     * dispatchMouseRelease can see that the press missed.
     */
    private void handleUnconsumedMouse(MouseState state) {
        outsideClick = true;
        matchesKey(outsideMouseKey, state);
    }

    @Override
    protected void addHandler(BaseEvent handler) {
        super.addHandler(handler);
    }

    @Override
    protected void removeHandler(BaseEvent handler) {
        super.removeHandler(handler);
    }

    @Override
    public void addControl(Control control) {
        super.addControl(control);
        // Set after the base add so the child is already in place when it learns its form.
        control.setParentForm(this);
    }

    /**
     * Runs for each control added to this form and records it by its name.
     */
    private ControlHandler controlRegistrar = new ControlHandler() {
        @Override
        public void handle(Object renderer, ControlEvent event) {
            Control control = event.getControl();
            controlsByName.put(control.getName(), control);
        }
    };

    public void showDialog() {
        this.hidden = false;
        // Clears hidden before queuing the form with FormManager as pending.
        FormManager.getInstance().addPendingForm(this);
    }

    /**
     * Releases each key code's loaded animation and nulls the array, so a second call does
     * nothing.
     */
    public void init() {
        if (keyCodes != null) {
            for (short code : keyCodes) {
                FormManager.getInstance().removeLoadedAnimation(code);
            }
            keyCodes = null;
        }
    }

    public void close() {
        // The manager closes the form first; only then are its key codes released.
        FormManager.getInstance().closeForm(this);
        init();
    }

    public void show() {
        this.hidden = false;
        FormManager.getInstance().requestActiveRefresh();
    }

    public void hide() {
        this.hidden = true;
        FormManager.getInstance().requestActiveRefresh();
    }

    /**
     * Returns the hidden flag: true after hide, false after show or showDialog.
     */
    public boolean ensureOverlay() {
        return hidden;
    }

    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void release() {
        this.mouseListener = null;
        // The close handler is passed before the field is nulled; the name and hit maps are then
        // cleared and dropped, and the base release runs last.
        registerCloseHandler(closeHandler);
        closeHandler = null;
        this.disposed = true;
        hitControls.clear();
        hitControls = null;
        controlsByName.clear();
        controlsByName = null;
        super.release();
    }

    /**
     * Mutates state in place to form-relative coordinates, e.g. a point at (130, 90) on a form
     * with left 100 and top 40 becomes (30, 50).
     */
    protected boolean dispatchMousePress(MouseState state, int mouseId) {
        state.setPosition(state.getX() - getLeft(), state.getY() - getTop());
        if (outsideMouseEnabled && mouseListener != null) {
            mouseListener.onMouse(state);
        }
        // Reset before the hit test, so the flag reflects only this press.
        outsideClick = false;
        if (hitControls == null) {
            return false;
        }
        boolean handled = super.dispatchMousePress(state, mouseId, hitControls);
        if (!handled) {
            handleUnconsumedMouse(state);
        }
        return handled;
    }

    protected boolean dispatchMouseRelease(MouseState state, int mouseId) {
        state.setPosition(state.getX() - getLeft(), state.getY() - getTop());
        if (outsideMouseEnabled && mouseListener != null) {
            mouseListener.onMouse(state);
        }
        if (hitControls == null) {
            return false;
        }
        boolean handled = super.dispatchMouseRelease(state, mouseId, hitControls);
        // A miss on release counts as outside only when outsideClick is still set from an
        // unhandled press.
        if (!handled && outsideClick) {
            handleUnconsumedMouse(state);
        }
        return handled;
    }

    /**
     * Shifts coordinates like the press path, but a move that hits nothing raises no outside-mouse
     * event.
     */
    protected boolean dispatchMouseMove(MouseState state, int mask, int x, int y, int absX, int absY) {
        state.setPosition(state.getX() - getLeft(), state.getY() - getTop());
        if (outsideMouseEnabled && mouseListener != null) {
            mouseListener.onMouse(state);
        }
        if (hitControls == null) {
            return false;
        }
        return super.dispatchMouseMove(state, mask, x, y, absX, absY, hitControls);
    }

    @Override
    public Object clone() {
        // A fresh Form gets its own maps and registers its own controlRegistrar before copyFrom
        // copies the state.
        Form component = new Form();
        component.copyFrom(this);
        return component;
    }

    /**
     * Looks the name up in handlerMap, on a miss creates a ScriptFunctionCallback through
     * FormManager and caches it, then returns it; gives null when creation yields null.
     */
    private EventHandlerBase getMousePress(String handlerName) {
        EventHandlerBase mousePressHandler = null;
        Listener listener = handlerMap.get(handlerName);
        if (listener == null) {
            listener = FormManager.getInstance().createScriptFunctionCallback(handlerName);
            handlerMap.put(handlerName, listener);
        }
        if (listener != null) {
            return (ScriptFunctionCallback) listener;
        }
        return mousePressHandler;
    }

    /**
     * Takes the cached listener out of handlerMap and returns that same object so unsubscribe can
     * match it; null if the name was never added.
     */
    private EventHandlerBase removeMousePress(String handlerName) {
        EventHandlerBase mousePressHandler = null;
        Listener listener = handlerMap.remove(handlerName);
        if (listener != null) {
            return (EventHandlerBase) listener;
        }
        return mousePressHandler;
    }

    public void addFormClosing(String closingHandler) {
        addClosingListener(getMousePress(closingHandler));
    }

    public void removeFormClosing(String closingHandler) {
        removeClosingListener(removeMousePress(closingHandler));
    }

    public void addBackKey(String backKeyHandler) {
        addBackKeyForm(getPlayer(backKeyHandler));
    }

    public void removeBackKey(String backKeyHandler) {
        removeBackKeyForm(removePlayer(backKeyHandler));
    }

    public void addFormOutsideMouse(String outsideMouseHandler) {
        addOutsideMouseHandler(getOutsideMouseCallback(outsideMouseHandler));
    }

    public void removeFormOutsideMouse(String outsideMouseHandler) {
        removeOutsideMouseHandler(removeOutsideMouseCallback(outsideMouseHandler));
    }

    /**
     * Same lookup-or-create pattern as getMousePress, but the listener comes from
     * createScriptCallback and is cached in outsideMouseCallbacks.
     */
    private MouseMoveHandler getOutsideMouseCallback(String handlerName) {
        MouseMoveHandler paintBackHandler = null;
        Listener listener = outsideMouseCallbacks.get(handlerName);
        if (listener == null) {
            listener = FormManager.getInstance().createScriptCallback(handlerName);
            outsideMouseCallbacks.put(handlerName, listener);
        }
        if (listener != null) {
            return (ScriptCallback) listener;
        }
        return paintBackHandler;
    }

    /**
     * Returns the cached listener removed under this name, or null if none was cached.
     */
    private MouseMoveHandler removeOutsideMouseCallback(String handlerName) {
        MouseMoveHandler paintBackHandler = null;
        Listener listener = outsideMouseCallbacks.remove(handlerName);
        if (listener != null) {
            return (MouseMoveHandler) listener;
        }
        return paintBackHandler;
    }

    public boolean isMousePenetrate() {
        return mousePenetrate;
    }

    public void setMousePenetrate(boolean enabled) {
        this.mousePenetrate = enabled;
    }

    public boolean isMousePenetrateOutside() {
        return mousePenetrateOutside;
    }

    public void setMousePenetrateOutside(boolean enabled) {
        this.mousePenetrateOutside = enabled;
    }

    /**
     * A form is its own parent form, so lookups from the form and from its children reach the same
     * object.
     */
    @Override
    public Control getParentForm() {
        return this;
    }

    public interface MouseListener {
        void onMouse(MouseState mouseState);
    }
}

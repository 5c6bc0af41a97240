/*
 * Represents one step of a trigger group. read loads the target form title, flags, control name,
 * animation ids, a script line, a layer and a mode. tryBind succeeds on a live matching form when
 * the control is found and the script action accepts it. The trigger then sets the form's controls
 * to state 1, the bound control to state 2, may pause the game, and listens for mouse input. The
 * listener calls unbind, which marks the trigger used, advances the group and undoes the binding;
 * in between, draw paints the bound control and its optional animation frame.
 */
package com.elmeRen.reserveirIST.vGfy.trigger;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.control.Control;
import com.elmeRen.control.MousePressHandler;
import com.elmeRen.control.MouseState;
import com.elmeRen.control.RenderContext;
import com.elmeRen.common.io.Loadable;
import com.elmeRen.signal.MathUtils;
import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.input.FlagChecker;
import com.elmeRen.reserveirIST.animation2.AnimationPlayer;
import com.elmeRen.reserveirIST.animation2.FrameTrack;
import com.elmeRen.reserveirIST.controls.Form;
import com.elmeRen.reserveirIST.controls.FormManager;
import com.elmeRen.reserveirIST.script2.ScriptUtils;
import com.elmeRen.reservoirIST.canvas.Renderer;

import java.io.DataInputStream;
import java.util.List;

public class WidgetTrigger
        implements Loadable, Lifecycle {
    /**
     * Passed to the script bridge when the control is looked up by function.
     */
    static private final Object[] EMPTY_ARGS = new Object[0];

    private short flags;
    private String formName;
    private String controlName;
    private String[] argNames;
    private Object[] args;
    private ScriptAction action;
    private int layer;
    private byte mode;
    private short animationId;
    private short frameIndex;
    private FrameTrack animationFrame;
    /**
     * Holds 0 while unused or bound and 1 after unbind; tryBind accepts only 0, so after unbind
     * the trigger never binds again.
     */
    private byte state;
    private TriggerGroup group;
    private TriggerManager manager;
    private FormManager animator;
    private Form form;
    private Control control;
    private RenderContext drawBuffer;
    private MousePressHandler listener;
    private GameEngine game;

    public WidgetTrigger(final TriggerManager manager, final TriggerGroup group) {
        // Layer starts at the minimum int and is overwritten by read; draw passes it to setClip.
        this.layer = 0x80000000;
        this.mode = 0;
        this.listener = new MousePressHandler() {
            @Override
            public void handle(final Object ctrl, final MouseState mouse) {
                // Mouse type 1 is filtered by mode; every other type releases the trigger at once.
                if (mouse.getMouseType() == 1) {
                    // mode 1 releases on any press, modes 0 and 2 only on presses inside the control
                    switch (WidgetTrigger.this.mode) {
                        case 0: {
                            if (mouse.isInClient()) {
                                WidgetTrigger.this.unbind();
                                return;
                            }
                            return;
                        }
                        case 1: {
                            WidgetTrigger.this.unbind();
                            return;
                        }
                        case 2: {
                            if (mouse.isInClient()) {
                                WidgetTrigger.this.unbind();
                                return;
                            }
                            return;
                        }
                        default: {
                            return;
                        }
                    }
                }
                else {
                    WidgetTrigger.this.unbind();
                }
            }
        };
        this.group = group;
        this.manager = manager;
        // Reads the manager's skin now, so the manager must have received its form manager before
        // triggers are built.
        this.animator = manager.getSkin();
        this.game = PlatformApi.resetEngineState();
    }

    public boolean tryBind(final Form widget, final int groupIdx, final int triggerIdx) {
        // Rejects disposed forms and forms for which ensureOverlay returns true.
        if (!widget.isDisposed() && !widget.ensureOverlay()) {
            if (widget.getTitle().equals(this.formName) && this.state == 0) {
                Control control = null;
                // With flag 1 the control is looked up by name on the form. Otherwise controlName
                // is called as a script function whose result is cast to a control, and a failing
                // call leaves the control null.
                if (ScriptUtils.hasFlag(this.flags, 1)) {
                    control = widget.getControl(this.controlName);
                }
                else {
                    try {
                        control = (Control) this.game.getJsBridge().callFunction(this.controlName, WidgetTrigger.EMPTY_ARGS);
                    }
                    catch (final Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (control == null) {
                    return false;
                }
                // The control fills the reserved first argument before every invocation.
                this.args[0] = control;
                if (this.action.invoke(this.args)) {
                    FlagChecker.reset();
                    if (ScriptUtils.hasFlag(this.flags, 4)) {
                        this.game.gamePause();
                    }
                    this.form = widget;
                    this.control = control;
                    this.drawBuffer = new RenderContext();
                    // The bound control is set after the tree pass, so its state 2 is the last
                    // write to it.
                    this.setControlState(widget, (byte) 1);
                    this.control.setState((byte) 2);
                    // Flag 2 picks mouse-down and mouse-up handlers, otherwise mouse-move and
                    // mouse-up; unbind removes the same pair using the same flag.
                    if (ScriptUtils.hasFlag(this.flags, 2)) {
                        control.addMouseDownHandler(this.listener);
                        control.addMouseUpHandler(this.listener);
                    }
                    else {
                        control.addMouseMoveHandler(this.listener);
                        control.addMouseUpHandler(this.listener);
                    }
                    // -1 in either id means no animation. A failed load is printed, and the
                    // trigger stays bound without a frame.
                    if (this.animationId != -1 && this.frameIndex != -1) {
                        try {
                            this.animator.loadAnimation(this.animationId);
                            this.animationFrame = this.animator.getModules().getSequences()[this.animationId].getTracks()[this.frameIndex];
                        }
                        catch (final Exception ex2) {
                            ex2.printStackTrace();
                        }
                    }
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public boolean isActive() {
        return this.state == 1;
    }

    public Form getForm() {
        return this.form;
    }

    public TriggerGroup getGroup() {
        return this.group;
    }

    /**
     * Applies the state depth-first to a control and every nested control; a null child list ends
     * the recursion.
     */
    private void setControlState(final Control widget, final byte state) {
        widget.setState(state);
        final List<Control> nested = widget.getControls();
        if (nested != null) {
            for (final Control ctrl : nested) {
                this.setControlState(ctrl, state);
            }
        }
    }

    private void unbind() {
        // Moving state off 0 stops this trigger from binding again and makes isActive true, which
        // render uses to move on.
        ++this.state;
        this.group.advance();
        this.animationFrame = null;
        // Clears the state 1 set on the form tree at bind time, starting from the control's parent
        // form.
        this.setControlState(this.control.getParentForm(), (byte) 0);
        if (ScriptUtils.hasFlag(this.flags, 2)) {
            this.control.removeMouseDownHandler(this.listener);
            this.control.removeMouseUpHandler(this.listener);
        }
        else {
            this.control.removeMouseMoveHandler(this.listener);
            this.control.removeMouseUpHandler(this.listener);
        }
        this.animator.removeLoadedAnimation(this.animationId);
        // Only a trigger on the game form resumes the game, whether or not this trigger paused it.
        if (this.form == this.game.getGameForm()) {
            this.game.gameResume();
        }
    }

    public void draw(final Renderer g, final AnimationPlayer player) {
        // Needs a prior successful tryBind, which set control and drawBuffer.
        final int x = this.control.getLeftToScreen();
        final int y = this.control.getTopToScreen();
        final int width = this.control.getWidth();
        final int height = this.control.getHeight();
        this.drawBuffer.setGraphics(g);
        this.drawBuffer.setClipRectangle(x, y, width, height);
        g.setClip(this.layer);
        g.fillRect(0, 0, g.getColor(), g.getDepth());
        // The control paints in its own coordinates, and the offset is undone right after, so the
        // animation is placed in screen coordinates.
        g.setOffset(x, y);
        if (this.control.isVisible()) {
            this.control.paint(this.drawBuffer);
        }
        g.setOffset(-x, -y);
        if (this.animationFrame != null) {
            player.update(this.animationFrame, null);
            // Centres the frame on the control: x 100 and width 40 give 100 + 20 = 120.
            player.drawFrameAt(g, this.animationFrame, (width >> 1) + x, y + (height >> 1), false, 1.0f, 1.0f);
        }
    }

    @Override
    public void release() {
        if (this.args != null) {
            this.args[0] = null;
            // argNames has one entry fewer than args, so entry i pairs with args[i + 1].
            for (int i = 0; i < this.argNames.length; ++i) {
                this.args[i + 1] = null;
                this.argNames[i] = null;
            }
        }
        this.args = null;
        this.argNames = null;
        this.animationFrame = null;
        this.group = null;
        this.game = null;
        this.manager = null;
        this.animator = null;
        this.formName = null;
        this.controlName = null;
        // Assumes read has run, since action is released without a null check.
        this.action.release();
        this.action = null;
        this.listener = null;
        if (this.drawBuffer != null) {
            this.drawBuffer.release();
            this.drawBuffer = null;
        }
    }

    @Override
    public void read(final DataInputStream stream) throws Exception {
        this.formName = stream.readUTF();
        this.flags = stream.readShort();
        this.controlName = stream.readUTF();
        this.animationId = stream.readShort();
        this.frameIndex = stream.readShort();
        // A line such as show, 5, true, hint gives the action name show and args of length 4, with
        // args[1] to args[3] set to 5, true and the string hint.
        final String[] temp = stream.readUTF().split(",");
        final String controlScript = temp[0].trim();
        // args[0] is reserved for the bound control, the rest come from the script line
        this.args = new Object[temp.length];
        this.argNames = new String[temp.length - 1];
        for (int i = 0; i < temp.length - 1; ++i) {
            this.argNames[i] = temp[i + 1].trim();
            if (MathUtils.isInteger(this.argNames[i])) {
                this.args[i + 1] = Integer.parseInt(this.argNames[i]);
            }
            else if (this.argNames[i].equals("true")) {
                this.args[i + 1] = true;
            }
            else if (this.argNames[i].equals("false")) {
                this.args[i + 1] = false;
            }
            else {
                this.args[i + 1] = this.argNames[i];
            }
        }
        // Actions are shared by name through the manager's cache, so triggers with the same script
        // name use one instance.
        this.action = this.manager.getControl(controlScript);
        this.layer = stream.readInt();
        this.mode = stream.readByte();
    }
}

/*
 * Maps pointer events on a widget to a virtual stick and reports its direction as engine key
 * presses or an angle. One mouse handler re-anchors the stick on type 0, drags on type 2 and
 * resets on type 1, each through moveStick. moveStick clamps the knob to radius minus half the
 * slot-2 image width and classifies the offset by mode into four directions, eight directions or
 * an angle. It notifies listeners under listenerKey when DirectionState reports a change, and the
 * handler from attachKeyHandler turns those changes into key release and press calls. readFields
 * sets mode, key codes and radius, then places the stick with init.
 */
package com.elmeRen.reserveirIST.controls;

import com.elmeRen.control.MousePressHandler;
import com.elmeRen.control.MouseState;
import com.elmeRen.signal.Listener;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.input.FlagChecker;
import com.elmeRen.reserveirIST.animation2.FrameTrack;
import com.elmeRen.reserveirIST.animation2.SpriteDef;
import com.elmeRen.reserveirIST.animation2.MotionAsset;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reserveirIST.spine.controls.SpineWidget;
import java.io.DataInputStream;

public class VirtualJoystick extends SpineWidget {
    // 方向状态变化事件键
    private static final Object listenerKey = new Object();
    /**
     * prevX/prevY hold the clamped pointer position where paintMain draws, while stickX/stickY
     * hold the anchor where paintExtra draws; init sets both pairs equal.
     */
    private short prevY;
    private short prevX;
    // 各方向对应的按键码
    private int keyDownRight;
    /**
     * Held while the direction code is 12, the eight-direction diagonal where both offsets are
     * positive.
     */
    private int keyUpLeft;
    /**
     * Held while the direction code is 2, which four- and eight-direction modes choose for a
     * mostly negative or zero x offset.
     */
    private int keyDown;
    // 摇杆半径
    private short radius;
    /**
     * Held for code 9, the diagonal with both offsets negative or zero; keyDownRight serves code
     * 10, negative x with positive y.
     */
    private int keyUpRight;
    // 虚拟摇杆模式
    private byte mode;
    // 摇杆坐标
    private short stickX;
    // 方向状态
    private DirectionState directionState;
    /**
     * Held for code 3, chosen for a mostly positive x offset.
     */
    private int keyLeft;
    /**
     * Held for code 11, the diagonal with positive x and negative y.
     */
    private int keyDownLeft;
    /**
     * Anchor y; a type 0 event keeps it within [radius, height - radius] unless ensureOverlay()
     * holds.
     */
    private short stickY;

    // 注册方向状态变化监听器
    public void registerDirectionListener(ObjectHandler handler) {
        // Adds the handler under listenerKey in the inherited registry; attachKeyHandler and
        // addDirectionChanged both subscribe through here.
        super.getRegistry().subscribe(listenerKey, handler);
    }

    public void unregisterDirectionListener(ObjectHandler handler) {
        super.getRegistry().unsubscribe(listenerKey, handler);
    }

    // 通知方向状态变化
    protected void bindDirectionState(DirectionState state) {
        // Uses the same listenerKey as subscribe and unsubscribe; moveStick calls this only after
        // setDirection or setAngle returned true.
        super.matchesKey(listenerKey, state);
    }

    // 创建方向状态，注册鼠标事件和方向状态监听器
    @Override
    public void attachKeyHandler() {
        // Must exist before any mouse event, since moveStick writes into it, and before painting
        // in modes 7 and above, where isActive reads it.
        directionState = new DirectionState();
        MousePressHandler mouseHandler = new MousePressHandler() {
            @Override
            public void handle(Object container, MouseState MouseState) {
                // Type 0 re-anchors the stick at the pointer, type 2 drags against the fixed
                // anchor, type 1 resets; other types are ignored.
                int mouseType = MouseState.getMouseType();
                int x = MouseState.getX();
                int y = MouseState.getY();
                switch (mouseType) {
                case 0:
                    // A locked x axis keeps the old anchor and feeds it back as the pointer x, so
                    // that axis contributes zero offset.
                    if (isXLocked()) {
                        x = stickX;
                    } else {
                        // 保证摇杆碰撞坐标不会超过容器应有的坐标范围
                        stickX = (short) x;
                        // Example: width 200, radius 40, pointer x 10 gives anchor 40, so
                        // moveStick then sees an x offset of -30 even on a fresh press.
                        if (stickX < radius)
                            stickX = radius;
                        else if (stickX > getWidth() - radius)
                            stickX = (short) (getWidth() - radius);
                    }
                    if (ensureOverlay()) {
                        y = stickY;
                    } else {
                        // 保证摇杆垂直碰撞坐标不会超过容器应有的坐标范围
                        stickY = (short) y;
                        if (stickY < radius)
                            stickY = radius;
                        else if (stickY > getHeight() - radius)
                            stickY = (short) (getHeight() - radius);
                    }
                    // Without clamping the pointer equals the new anchor, so the offset is zero:
                    // four- and eight-direction modes then select code 2 and angle modes get angle
                    // 0.
                    moveStick(x, y, false);
                    break;
                case 1:
                    // The reset path in moveStick puts the anchor back via init and sets the
                    // direction or the angle to -1.
                    moveStick(getWidth() >> 1, getHeight() >> 1, true);
                    break;
                case 2:
                    // Dragging leaves the anchor where the last type 0 event put it; only the knob
                    // and the direction follow the pointer.
                    int dragX = isXLocked() ? stickX : x;
                    int dragY = ensureOverlay() ? stickY : y;
                    moveStick(dragX, dragY, false);
                    break;
                }
            }
        };
        ObjectHandler directionHandler = new ObjectHandler() {
            @Override
            public void invokeTyped(Object container, DirectionState ds) {
                // The engine is fetched again on every change through
                // PlatformApi.resetEngineState().
                PlatformApi engine = PlatformApi.resetEngineState();
                // Modes 0-3 and 5-8 map direction codes to key presses; mode 4 passes the angle on
                // instead.
                switch (mode) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                case 7:
                case 8:
                    int direction = ds.getDirection();
                    byte preDirection = ds.getPreDirection();
                    // 先释放旧方向的按键
                    if (direction != preDirection) {
                        switch (preDirection) {
                        case 0:
                            engine.keyReleased(getPressKeyCode());
                            break;
                        case 1:
                            engine.keyReleased(getReleaseKeyCode());
                            break;
                        case 2:
                            engine.keyReleased(keyDown);
                            break;
                        case 3:
                            engine.keyReleased(keyLeft);
                            break;
                        case 9:
                            engine.keyReleased(keyUpRight);
                            break;
                        case 10:
                            engine.keyReleased(keyDownRight);
                            break;
                        case 11:
                            engine.keyReleased(keyDownLeft);
                            break;
                        case 12:
                            engine.keyReleased(keyUpLeft);
                            break;
                        }
                    }
                    switch (direction) {
                    case 0:
                        engine.keyPressed(getPressKeyCode());
                        break;
                    case 1:
                        engine.keyPressed(getReleaseKeyCode());
                        break;
                    case 2:
                        engine.keyPressed(keyDown);
                        break;
                    case 3:
                        engine.keyPressed(keyLeft);
                        break;
                    case 9:
                        engine.keyPressed(keyUpRight);
                        break;
                    case 10:
                        engine.keyPressed(keyDownRight);
                        break;
                    case 11:
                        engine.keyPressed(keyDownLeft);
                        break;
                    case 12:
                        engine.keyPressed(keyUpLeft);
                        break;
                    }
                    break;
                case 4:
                    // Receives the radian value from moveStick in [0, 2π), or -1 after a reset.
                    engine.setAngle(ds.getAngle());
                    break;
                }
            }
        };
        // 注册鼠标事件监听器
        addMouseDownHandler(mouseHandler);
        addMouseMoveHandler(mouseHandler);
        addMouseUpHandler(mouseHandler);
        // 注册方向状态变化监听器
        registerDirectionListener(directionHandler);
    }

    // 将摇杆位置重置到左下角
    private void init() {
        // Runs after readFields has read radius and on every reset; with radius 60 and height 300
        // the anchor lands at (60, 240).
        stickX = radius;
        stickY = (short) (getHeight() - radius);
        // Equal pairs draw the knob centred on the anchor.
        prevX = stickX;
        prevY = stickY;
    }

    // 虚拟摇杆仅y轴移动，x轴固定
    private boolean isXLocked() {
        return mode == 1 || mode == 6;
    }

    // 虚拟摇杆仅x轴移动，y轴固定
    private boolean ensureOverlay() {
        return mode == 0 || mode == 5;
    }

    // 移动摇杆
    private void moveStick(int stickX, int stickY, boolean isIstReset) {
        int distance, plusX, plusY;
        // origin is the anchor; the parameters shadow the fields and carry the pointer, which is
        // later clamped into the knob position.
        short originX = this.stickX, originY = this.stickY;
        boolean directionChanged = false;
        MotionAsset lt = slotAt((byte) 2);
        // hs is half the pixel width of the slot-2 asset, taken from the first frame of a
        // FrameTrack or from a SpriteDef; any other asset type fails the cast.
        int hs = ((lt instanceof FrameTrack ? ((FrameTrack) lt).getFrames()[0].getPixelWidth() : ((SpriteDef) lt).getPixelWidth()) >> 1);
        // Knob travel stops half that width short of radius: radius 40 and width 20 give 30.
        int effectiveRadius = radius - hs;
        // 确定运动方向
        int differenceX = stickX - originX, differenceY = stickY - originY;
        // 计算横纵坐标相对于初始坐标的差距绝对值
        int deltaX = Math.abs(differenceX), deltaY = Math.abs(differenceY);
        // plusX/plusY record each offset's sign; a zero on one axis follows the other, so (0, 5)
        // gives plusX 1 and plusY 1, while (0, 0) and any (≤0, ≤0) reach the else with both 0.
        if (differenceX > 0 || differenceY > 0) {
            if (differenceX >= 0 && differenceY <= 0) {
                // plusX=true,plusY=false，非零表示对应轴是增加的
                plusX = 1;
                plusY = 0;
            } else if (differenceX >= 0 && differenceY >= 0) {
                // plusX=true,plusY=true
                plusX = 1;
                plusY = 1;
            } else if (differenceX <= 0 && differenceY >= 0) {
                // plusX=false,plusY=true
                plusX = 0;
                plusY = 1;
            } else {
                // plusX=false,plusY=false
                plusX = 0;
                plusY = 0;
            }
        } else {
            plusX = 0;
            plusY = 0;
        }
        // 当前位置与初始坐标的距离
        distance = (int) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        // The clamp scales both offsets by effectiveRadius/distance in integer math: offsets (30,
        // 40), distance 50 and effectiveRadius 30 give (18, 24).
        if (distance > effectiveRadius) {
            // 相对于初始坐标的x，y运动的偏移量
            int rx = (deltaX * effectiveRadius) / distance;
            int ry = (deltaY * effectiveRadius) / distance;
            // Signs come back from plusX/plusY, since rx and ry are magnitudes.
            stickX = plusX != 0 ? originX + rx : originX - rx;
            stickY = plusY != 0 ? originY + ry : originY - ry;
        }
        if (isIstReset) {
            // On reset the knob is not taken from the arguments; init returns anchor and knob to
            // the corner position.
            init();
            switch (mode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
                // -1 matches no key case in the direction handler, so no key is pressed for it.
                directionChanged = directionState.setDirection((byte) -1);
                break;
            case 4:
            case 9:
                directionChanged = directionState.setAngle(-1);
                break;
            }
        } else {
            // The knob takes the clamped pointer position; the direction below still uses the
            // unclamped offsets, whose ratio the clamp keeps up to rounding.
            prevX = (short) stickX;
            prevY = (short) stickY;
            float v;
            switch (mode) {
            case 0:
            case 1:
            // Modes 0, 1, 2, 5, 6 and 7 use four directions, chosen by whichever axis has the
            // larger offset; equal offsets go to the second choice.
            case 2:
            case 5:
            case 6:
            case 7:
                // 四方向：按偏移较大的轴确定方向
                if (plusX == 0 && plusY == 0) {
                    // Result: code 0 for mostly negative y, 1 mostly positive y, 2 mostly negative
                    // or zero x, 3 mostly positive x; offset (-10, -4) gives 2.
                    directionChanged = deltaX < deltaY ? directionState.setDirection((byte) 0)
                                                             : directionState.setDirection((byte) 2);
                } else if (plusX != 0 && plusY == 0) {
                    directionChanged = deltaX < deltaY ? directionState.setDirection((byte) 0)
                                                             : directionState.setDirection((byte) 3);
                } else if (plusX != 0 && plusY != 0) {
                    directionChanged = deltaX < deltaY ? directionState.setDirection((byte) 1)
                                                             : directionState.setDirection((byte) 3);
                } else if (plusX == 0 && plusY != 0) {
                    directionChanged = deltaX < deltaY ? directionState.setDirection((byte) 1)
                                                             : directionState.setDirection((byte) 2);
                }
                break;
            case 3:
            case 8:
                // 八方向：按两轴偏移的比值区分正方向和斜方向
                if (plusX == 0 && plusY == 0) {
                    // A zero y offset here means pure negative x or no offset at all, both mapped
                    // to code 2.
                    if (deltaY == 0) {
                        directionChanged = directionState.setDirection((byte) 2);
                    } else {
                        // Bounds 0.414 and 2.414 are tan 22.5° and tan 67.5°; offset (-10, -20)
                        // gives v 0.5 and diagonal code 9, while (-3, -20) gives 0.15 and code 0.
                        v = (float) deltaX / deltaY;
                        directionChanged = v < 0.414F ? directionState.setDirection((byte) 0)
                                : v >= 0.414F && v <= 2.414F ? directionState.setDirection((byte) 9)
                                : directionState.setDirection((byte) 2);
                    }
                } else if (plusX != 0 && plusY == 0) {
                    if (deltaX == 0) {
                        directionChanged = directionState.setDirection((byte) 0);
                    } else {
                        // Here v is y over x, so a small v means mostly x: offset (20, -2) gives
                        // 0.1 and code 3, and (20, -15) gives 0.75 and code 11.
                        v = (float) deltaY / deltaX;
                        directionChanged = v < 0.414F ? directionState.setDirection((byte) 3)
                                : v >= 0.414F && v <= 2.414F ? directionState.setDirection((byte) 11)
                                : directionState.setDirection((byte) 0);
                    }
                } else if (plusX != 0 && plusY != 0) {
                    if (deltaY == 0) {
                        directionChanged = directionState.setDirection((byte) 3);
                    } else {
                        // Both offsets positive: the diagonal band gives code 12, otherwise 1 or
                        // 3.
                        v = (float) deltaX / deltaY;
                        directionChanged = v < 0.414F ? directionState.setDirection((byte) 1)
                                : v >= 0.414F && v <= 2.414F ? directionState.setDirection((byte) 12)
                                : directionState.setDirection((byte) 3);
                    }
                } else if (plusX == 0 && plusY != 0) {
                    if (deltaX == 0) {
                        directionChanged = directionState.setDirection((byte) 1);
                    } else {
                        // Negative x with positive y: the diagonal band gives code 10, otherwise 1
                        // or 2.
                        v = (float) deltaY / deltaX;
                        directionChanged = v < 0.414F ? directionState.setDirection((byte) 2)
                                : v >= 0.414F && v <= 2.414F ? directionState.setDirection((byte) 10)
                                : directionState.setDirection((byte) 1);
                    }
                }
                break;
            case 4:
            case 9:
                // atan2 returns (-π, π], and negatives are shifted up a full turn, so offset (0,
                // -5) gives -π/2 and then 3π/2.
                double angle = Math.atan2(differenceY, differenceX);
                if (angle < 0)
                    angle += (Math.PI * 2);
                directionChanged = directionState.setAngle(angle);
                break;
            }
        }
        // Listeners are told only when setDirection or setAngle returned true.
        if (directionChanged)
            // 方向状态变化
            bindDirectionState(directionState);
    }

    // 是否绘制虚拟摇杆
    private boolean isActive() {
        // Modes up to 4 always draw, 5 and 6 never, and modes 7 and above only while a direction
        // or angle is set.
        return mode <= 4 ||
               (mode >= 7 && !directionState.isUnset());
    }

    @Override
    // 渲染虚拟摇杆主体和手柄
    protected void paintAll(Renderer g) {
        if (isActive()) {
            // The anchor is drawn first through paintExtra, then the knob at prevX/prevY through
            // paintMain, so the knob is painted after it.
            setCenter(stickX, stickY);
            paintExtra(g);
            setCenter(prevX, prevY);
            paintMain(g);
        }
    }

    @Override
    // 读取虚拟摇杆参数
    protected void readFields(DataInputStream dis) throws Exception {
        // The superclass fields come first in the stream, so super.readFields must run before
        // these reads.
        super.readFields(dis);
        // The field order must match the stored data exactly. The up and right codes are not read
        // here, since getPressKeyCode() and getReleaseKeyCode() provide them.
        mode = dis.readByte();
        keyDown = FlagChecker.check(dis.readByte());
        keyLeft = FlagChecker.check(dis.readByte());
        keyUpRight = FlagChecker.check(dis.readByte());
        keyDownRight = FlagChecker.check(dis.readByte());
        keyDownLeft = FlagChecker.check(dis.readByte());
        keyUpLeft = FlagChecker.check(dis.readByte());
        // The stored value is halved, so 120 in the data gives radius 60.
        radius = (short) (dis.readShort() >> 1);
        // init needs radius and getHeight(), so it runs last.
        init();
    }

    @Override
    public boolean isContainer() {
        return false;
    }

    public void addDirectionChanged(String directionChanged) {
        // Adding the same name twice reuses the handler cached in handlerMap.
        registerDirectionListener(getFrameFlag(directionChanged));
    }

    public void removeDirectionChanged(String directionChanged) {
        // An unknown name yields null and nothing is unsubscribed.
        ObjectHandler handler = removeFrameFlag(directionChanged);
        if (handler != null)
            unregisterDirectionListener(handler);
    }

    private ObjectHandler getFrameFlag(String directionChanged) {
        // handlerMap keeps one handler per name so that removeDirectionChanged can find the very
        // object that was subscribed.
        Listener result = handlerMap.get(directionChanged);
        if (result == null) {
            result = FormManager.getInstance().createForwardingHandler(directionChanged);
            handlerMap.put(directionChanged, result);
        }
        return (ObjectHandler) result;
    }

    private ObjectHandler removeFrameFlag(String directionChanged) {
        return (ObjectHandler) handlerMap.remove(directionChanged);
    }

}

/*
 * Starts or stops one of two screen effects on the engine's camera add-in. The effect is placed at
 * an offset from the target actor's left and top margins, and its strength comes from one of the
 * actor's customData slots. The add-in is fetched once in the constructor and kept for every later
 * call. read fills the slot index, the offsets and the mode that applyTo uses.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.animation.effects.PostProcessScreen;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;
import java.io.DataInputStream;

public class CursorOverlay extends TargetedNode implements Loadable
{
    private short index;
    private short offsetX;
    private short offsetY;
    private byte mode;
    private PostProcessScreen drawer;
    
    public CursorOverlay() {
        this.drawer = PlatformApi.resetEngineState().getCameraAddin();
    }
    
    @Override
    public void read(final DataInputStream dis) throws Exception {
        this.targetId = dis.readShort();
        this.index = dis.readShort();
        this.offsetX = dis.readShort();
        this.offsetY = dis.readShort();
        this.mode = dis.readByte();
    }
    
    @Override
    protected void applyTo(final BattleActor battleActor, final BattleActor battleActor2) {
        final int n = battleActor2.getMarginLeft() + this.offsetX;
        final int n2 = battleActor2.getMarginTop() + this.offsetY;
        // customData holds hundredths, so a stored 150 gives 1.5; a stored -100 gives exactly
        // -1.0, which switches the effect off instead of starting it.
        final float n3 = battleActor2.customData[this.index] / 100.0f;
        final boolean b = n3 != -1.0f;
        // Mode 0 drives flashTarget through startEffect and mode 1 drives overlayTarget through
        // startSecondaryEffect; other modes do nothing. When switching off, a null target is
        // skipped.
        switch (this.mode) {
            case 0: {
                if (b) {
                    this.drawer.startEffect(n, n2, n3);
                    break;
                }
                if (this.drawer.flashTarget != null) {
                    this.drawer.flashTarget.setActive(false);
                    break;
                }
                break;
            }
            case 1: {
                if (b) {
                    this.drawer.startSecondaryEffect(n, n2, n3);
                    break;
                }
                if (this.drawer.overlayTarget != null) {
                    this.drawer.overlayTarget.setActive(false);
                    break;
                }
                break;
            }
        }
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}

/*
 * Turns sprite-definition action codes into map movement changes, camera effects or a subclass
 * action, and converts the entity's position into screen space to place those effects. dispatch
 * switches on def.getWidth(); code 2 and codes outside 1 to 9 do nothing. Every camera call
 * fetches the camera add-in again through PlatformApi.resetEngineState().
 */
package com.elmeRen.reserveirIST.engine.scene.entity;

import com.elmeRen.reserveirIST.animation2.SpriteDef;
import com.elmeRen.U7pN.player.Metrics;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.animation.effects.PostProcessScreen;
import com.elmeRen.reserveirIST.tilemap.TileMap;
import com.elmeRen.reserveirIST.engine.PlatformApi;

public abstract class ActionDispatcher extends Entity implements Metrics {

    /**
     * Subtracts the scrolled origin, minus the screen offset, from getHeight2(). For example,
     * getHeight2() 300, scroll 100, accumulated scroll 4 and offset 20 give 300 - (104 - 20) =
     * 216.
     */
    public final int getMarginLeft() {
        int origin = TileMap.getScrollX() + TileMap.getScrollAccum();
        int screenOffset = TileMap.getOffsetX();
        return getHeight2() - (origin - screenOffset);
    }

    /**
     * The same computation on the vertical axis, starting from getWidth3().
     */
    public final int getMarginTop() {
        int origin = TileMap.getScrollY() + TileMap.getScrollDeltaTotal();
        int screenOffset = TileMap.getOffsetY();
        return getWidth3() - (origin - screenOffset);
    }

    public void dispatch(WorldMap map, SpriteDef def) {
        switch(def.getWidth()) {
            // Code 1 stops map movement and both camera layers at once.
            case 1: {
                stopMovement(map);
                stopFlash();
                stopOverlay();
                break;
            }
            case 3: {
                setMoveAction(map, def);
                break;
            }
            case 4: {
                execute();
                break;
            }
            case 5: {
                stopMovement(map);
                break;
            }
            case 6: {
                playEffect(def);
                break;
            }
            case 7: {
                stopFlash();
                break;
            }
            case 8: {
                playSecondaryEffect(def);
                break;
            }
            case 9: {
                stopOverlay();
                break;
            }
        }
    }

    public abstract void execute();

    private void setMoveAction(WorldMap map, SpriteDef def) {
        // Forwards the definition's move x, height, version and move mode, in that order, as the
        // map's movement parameters.
        map.setMoveParams(def.getMoveX(), def.getHeight(), def.getVersion(), def.getMoveMode());
    }

    private void stopMovement(WorldMap map) {
        map.clearRefreshFlags();
    }

    private PostProcessScreen getCamera() {
        return PlatformApi.resetEngineState().getCameraAddin();
    }

    private void playEffect(SpriteDef def) {
        // A mirrored entity flips the horizontal offset, so an offset of 12 places the effect at
        // the margin minus 12 instead of plus 12.
        short dx = (short)(this.isMirrored() ? -def.getOffsetX() : def.getOffsetX());
        int x = this.getMarginLeft() + dx;
        int y = this.getMarginTop() + def.getOffsetY();
        // Scale is stored in tenths, so a scale of 25 gives an effect power of 2.5.
        float time = (float)def.getScale() / 10.0F;
        this.getCamera().startEffect(x, y, time);
    }

    private void stopFlash() {
        if(this.getCamera().flashTarget != null) {
            this.getCamera().flashTarget.setActive(false);
        }
    }

    private void playSecondaryEffect(SpriteDef def) {
        // Placement is the same as in playEffect; only the camera entry point differs.
        short dx = (short)(this.isMirrored() ? -def.getOffsetX() : def.getOffsetX());
        int x = this.getMarginLeft() + dx;
        int y = this.getMarginTop() + def.getOffsetY();
        float time = (float)def.getScale() / 10.0F;
        this.getCamera().startSecondaryEffect(x, y, time);
    }

    private void stopOverlay() {
        if(this.getCamera().overlayTarget != null) {
            this.getCamera().overlayTarget.setActive(false);
        }
    }
}

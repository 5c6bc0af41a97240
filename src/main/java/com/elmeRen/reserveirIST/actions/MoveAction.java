/*
 * Scrolls the view from its current center to a target point in equal steps, one per frame, then
 * switches to scene 1. setTarget must precede setup, which computes the steps.
 */
package com.elmeRen.reserveirIST.actions;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.tilemap.TileMap;

public class MoveAction extends BaseAction {

    private int targetX, targetY;
    private int steps;

    private float currentX, currentY;
    private float stepX, stepY;

    public void setTarget(int x, int y, int steps) {
        targetX = x;
        targetY = y;

        // Raising steps to at least 1 keeps setup's per-step division finite.
        this.steps = steps;
        if (this.steps < 1) {
            this.steps = 1;
        }
    }

    @Override
    public void setup() {
        super.setup();

        // start from the center of the current view
        currentX = TileMap.getScrollX() + (TileMap.getViewWidth() >> 1);
        currentY = TileMap.getScrollY() + (TileMap.getViewHeight() >> 1);

        float dx = targetX - currentX;
        float dy = targetY - currentY;

        // E.g. center 100, target 160, 4 steps gives stepX 15, reaching 160 on the fourth run.
        stepX = dx / steps;
        stepY = dy / steps;
    }

    @Override
    public void run() {
        // The run after the last step switches scene, so n steps take n+1 runs.
        if (steps == 0) {
            PlatformApi.resetEngineState().switchScene(1);
            return;
        }

        steps--;

        currentX += stepX;
        currentY += stepY;

        actor.scrollTo((int)currentX, (int)currentY);

        actor.tickObjects();

        actor.setScrollLocked(true);

        actor.rebuildDrawList();
    }
}

/*
 * Steps a value from a start percentage toward an end percentage, one step per run call, and feeds
 * each new value to the camera's post-process effect picked by mode. configure must be called
 * before run. Each run first checks whether the value has reached or passed the target in the
 * direction of the step, and if so switches to scene 1. Otherwise it advances the value, applies
 * the effect and ticks the actor's objects.
 */
package com.elmeRen.reserveirIST.actions;

import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.animation.effects.PostProcessScreen;

public class FadeAction extends BaseAction {
    private int objectId;
    private byte mode;
    private float step;
    private float current;
    private short target;
    private int layer;

    /**
     * start and end are percentages; current is kept as a fraction, e.g. start 0, end 100, steps
     * 20 gives a step of 0.05, so current reaches the end in 20 steps.
     */
    public void configure(int objectId, int layer, short start, short end, short steps, byte mode) {
        this.objectId = objectId;
        this.layer = layer;
        this.mode = mode;
        this.current = (float)start / 100.f;
        this.target = end;

        // rangeSize is in percent, so going from 100 to 0 in 10 steps gives a range of -100 and a
        // step of -0.1, which takes the second branch in run.
        float rangeSize = this.target - start;
        this.step = rangeSize / 100.f / steps;
    }

    @Override
    public void run() {
        GameEngine engine = PlatformApi.resetEngineState();
        // When start equals end the step is zero, and the else branch ends the action on the first
        // run.
        if (step > 0) {
            // The check runs before the increment. For 0 to 100 in 20 steps, run 20 applies about
            // 1.0 and run 21 switches the scene.
            if ((current * 100) >= target) {
                engine.switchScene(1);
                return;
            }
        } else {
            if ((current * 100) <= target) {
                engine.switchScene(1);
                return;
            }
        }

        current += step;
        PostProcessScreen postProcess = engine.getCameraAddin();
        // A mode other than 0 or 1 still advances current and ticks objects, but applies no
        // effect.
        switch (mode) {
            case 0:
                postProcess.startEffect(objectId, layer, current);
                break;
            case 1:
                postProcess.startSecondaryEffect(objectId, layer, current);
                break;
            default:
                break;
        }
        actor.tickObjects();
    }
}

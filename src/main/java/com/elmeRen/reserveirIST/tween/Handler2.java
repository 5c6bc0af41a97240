/*
 * Abstract Lifecycle receiver for tween steps. TweenAction.dispatch calls setIndex with each
 * step's truncated end, while onEvent, start, setName and finish are left to subclasses.
 */
package com.elmeRen.reserveirIST.tween;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

/**
 * Receiver for tween step action.
 */
public abstract class Handler2 implements Lifecycle {

    public abstract void start();

    public abstract void setIndex(int index);

    public abstract void onEvent(int reason, BattleActor actor);

    public abstract void setName(String taskName);

    public abstract void finish();
}

/*
 * Abstract module base that is both observable and an observer, with release to free resources and
 * linkTo to bind a GameEngine.
 */
package com.elmeRen.reserveirIST.animation;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.U7pN.observer.Observable;
import com.elmeRen.U7pN.observer.Observer;
import com.elmeRen.reserveirIST.engine.GameEngine;

public abstract class AnimationBase extends Observable implements Lifecycle, Observer {
	@Override
	public abstract void release();
	public abstract void linkTo(GameEngine engine);
}

/*
 * An inert object whose update is skipped entirely while it is frozen.
 */
package com.elmeRen.reserveirIST.vGfy.scene.actor;

import com.elmeRen.reserveirIST.vGfy.scene.SceneContext;

public class GuardedScene extends InertObject {

	public GuardedScene(SceneContext ctx) {
		super(ctx);
	}

	@Override
	public void update() {
		if(!isFrozen())
			super.update();
	}

}

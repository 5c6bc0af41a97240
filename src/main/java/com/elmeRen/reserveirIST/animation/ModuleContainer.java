package com.elmeRen.reserveirIST.animation;

import com.elmeRen.U7pN.base.Lifecycle;

/**
 * Builds an array of modules, then wires observer links between them.
 */
public interface ModuleContainer extends Lifecycle {
	void linkModules(AnimationBase[] modules);

	AnimationBase[] createModules();
}

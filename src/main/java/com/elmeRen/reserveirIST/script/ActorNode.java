/*
 * Action base that takes the camera addin from PlatformApi at construction and carries an active
 * flag.
 */
package com.elmeRen.reserveirIST.script;

import com.elmeRen.reserveirIST.animation.effects.PostProcessScreen;
import com.elmeRen.reserveirIST.engine.PlatformApi;

public abstract class ActorNode extends Action {
   protected PostProcessScreen actorManager = PlatformApi.resetEngineState().getCameraAddin();
   protected boolean active;
}

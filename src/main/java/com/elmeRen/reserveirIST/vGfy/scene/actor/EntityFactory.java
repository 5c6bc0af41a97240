/*
 * Declares a factory that builds a BattleActor from a context and two short ids, plus a generic
 * call taking a function id and arguments.
 */
package com.elmeRen.reserveirIST.vGfy.scene.actor;

import com.elmeRen.reserveirIST.vGfy.scene.SceneContext;

public interface EntityFactory {
    BattleActor create(SceneContext context, short kind, short dbId);

    Object invoke(int functionId, Object... config);
}

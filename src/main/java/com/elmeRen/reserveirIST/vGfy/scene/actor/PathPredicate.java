/*
 * Single-method test of whether an actor's data and extended data match.
 */
package com.elmeRen.reserveirIST.vGfy.scene.actor;

import com.elmeRen.reserveirIST.vGfy.binary.Consumable;

/**
 *	角色数据的匹配条件
 **/
public interface PathPredicate {
	boolean test(Consumable actorData, Consumable extendData);
}

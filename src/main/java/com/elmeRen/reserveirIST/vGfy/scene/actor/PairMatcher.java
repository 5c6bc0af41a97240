/*
 * Declares a predicate that decides whether two EquipmentData entries match.
 */
package com.elmeRen.reserveirIST.vGfy.scene.actor;

import com.elmeRen.reserveirIST.vGfy.binary.EquipmentData;

public interface PairMatcher {
   boolean matches(EquipmentData first, EquipmentData second);
}

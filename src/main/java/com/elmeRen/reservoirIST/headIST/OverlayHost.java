/*
 * Marker interface that adds nothing to the Lifecycle contract it extends.
 */
package com.elmeRen.reservoirIST.headIST;

public interface OverlayHost extends com.elmeRen.U7pN.base.Lifecycle {

}

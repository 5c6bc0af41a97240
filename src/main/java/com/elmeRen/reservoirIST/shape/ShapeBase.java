/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.elmeRen.reservoirIST.shape;

public abstract class ShapeBase {
}

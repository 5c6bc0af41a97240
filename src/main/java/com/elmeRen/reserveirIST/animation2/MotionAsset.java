/*
 * Abstract layer between frame tracks and SpriteHostBase, adding no members.
 */
package com.elmeRen.reserveirIST.animation2;

public abstract class MotionAsset extends SpriteHostBase {
}

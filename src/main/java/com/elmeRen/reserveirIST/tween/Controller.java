/*
 * Abstract Lifecycle type that declares start, setName and a setRange taking reset, begin, change,
 * duration and name, all left to subclasses.
 */
package com.elmeRen.reserveirIST.tween;

import com.elmeRen.U7pN.base.Lifecycle;

public abstract class Controller implements Lifecycle {

    public abstract void start();

    public abstract void setRange(int reset, int begin, int changeInValue, int duration, String name);

    public abstract void setName(String name);
}

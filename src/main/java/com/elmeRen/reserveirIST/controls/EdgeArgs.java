/*
 * Event object extending BaseEvent that carries two byte values, edgeX and edgeY, which its
 * accessors store and return as given.
 */
package com.elmeRen.reserveirIST.controls;

import com.elmeRen.control.BaseEvent;

public class EdgeArgs extends BaseEvent
{
    private byte edgeX;
    private byte edgeY;
    
    public byte getEdgeX() {
        return this.edgeX;
    }
    
    public void setEdgeX(final byte edgeX) {
        this.edgeX = edgeX;
    }
    
    public byte getEdgeY() {
        return this.edgeY;
    }
    
    public void setEdgeY(final byte edgeY) {
        this.edgeY = edgeY;
    }
}

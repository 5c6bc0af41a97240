package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.ActorNode;
import com.elmeRen.reserveirIST.script.ScriptState;

import java.io.DataInputStream;

public class TransformAction extends ActorNode {

    /**
     * Only an active record carries the six values, five floats and an int (24 bytes). An inactive
     * record is a single byte.
     */
    @Override
    public void load(DataInputStream datainputstream) throws Exception {
        active = datainputstream.readBoolean();
        if (active) {
            originX = datainputstream.readFloat();
            originY = datainputstream.readFloat();
            width = datainputstream.readFloat();
            height = datainputstream.readFloat();
            colour = datainputstream.readInt();
            opacity = datainputstream.readFloat();
        }
    }

    /**
     * Does nothing when the manager has no transform. An inactive record only disables it and
     * leaves the previous values in place.
     */
    @Override
    public byte perform(ScriptState scriptstate) {
        if (actorManager.transform != null) {
            actorManager.transform.setEnabled(active);
            if (active) {
                actorManager.transform.setOriginX(originX);
                actorManager.transform.setOriginY(originY);
                actorManager.transform.setWidth(width);
                actorManager.transform.setHeight(height);
                actorManager.transform.setRotation(rotation);
                actorManager.transform.setColour(colour);
                actorManager.transform.setOpacity(opacity);
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private float originX;
    private float originY;
    private float width;
    private float height;
    private float rotation;
    private int colour;
    private float opacity;
}

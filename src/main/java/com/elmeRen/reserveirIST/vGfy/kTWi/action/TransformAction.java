/*
 * Reads an on/off flag and, when it is on, a set of layer parameters, then applies them to
 * actorManager.backgroundLayer on perform. actorManager is inherited, since this class extends
 * ActorNode rather than Action. The layer's enabled state follows the flag on every perform.
 * Origin, size, rotation, colour and opacity are pushed only when the flag is on, so a disabled
 * layer keeps its earlier values. Nothing happens when there is no background layer. Returns 0.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.ActorNode;
import com.elmeRen.reserveirIST.script.ScriptState;

import java.io.DataInputStream;

public class TransformAction extends ActorNode {

    /**
     * Only an active record carries the seven values, six floats and an int (28 bytes). An inactive
     * record is a single byte.
     */
    @Override
    public void read(DataInputStream datainputstream) throws Exception {
        active = datainputstream.readBoolean();
        if (active) {
            originX = datainputstream.readFloat();
            originY = datainputstream.readFloat();
            width = datainputstream.readFloat();
            height = datainputstream.readFloat();
            rotation = datainputstream.readFloat();
            colour = datainputstream.readInt();
            opacity = datainputstream.readFloat();
        }
    }

    @Override
    public byte perform(ScriptState scriptstate) {
        if (actorManager.backgroundLayer != null) {
            actorManager.backgroundLayer.setEnabled(active);
            // When the flag is off, the fields keep whatever an earlier read left in them (0 on a
            // fresh object), but they are not applied.
            if (active) {
                actorManager.backgroundLayer.setOriginX(originX);
                actorManager.backgroundLayer.setOriginY(originY);
                actorManager.backgroundLayer.setWidth(width);
                actorManager.backgroundLayer.setHeight(height);
                actorManager.backgroundLayer.setRotation(rotation);
                actorManager.backgroundLayer.setColour(colour);
                actorManager.backgroundLayer.setOpacity(opacity);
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

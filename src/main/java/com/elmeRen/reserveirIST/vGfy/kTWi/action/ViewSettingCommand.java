/*
 * Actor-node action that switches the actor manager's effect chain on or off. When switching it
 * on, it also applies a position, colour, zoom, rotation and two angles.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.ActorNode;
import com.elmeRen.reserveirIST.script.ScriptState;

import java.io.DataInputStream;

public class ViewSettingCommand extends ActorNode {
    @Override
    public byte perform(ScriptState state) {
        // Without an effect chain nothing happens; switching it off leaves the earlier settings in
        // place.
        if (actorManager.effectChain != null) {
            actorManager.effectChain.setActive(active);
            if (active) {
                actorManager.effectChain.setPosX(posX);
                // Colour channels are stored as signed bytes, so each is masked with 0xFF to get 0
                // to 255; a stored byte of -1 becomes 255.
                actorManager.effectChain.setColor(red & 0xFF, green & 0xFF, blue & 0xFF);
                actorManager.effectChain.setZoom(zoom);
                actorManager.effectChain.setPosY(posY);
                actorManager.effectChain.setRotation(rotation);
                actorManager.effectChain.setAngles(pitch, yaw);
            }
        }
        return 0;
    }

    @Override
    public void read(DataInputStream in) throws Exception {
        active = in.readBoolean();
        // An inactive record holds only the flag, so no other field is read and the previous
        // values stay.
        if (active) {
            posX = in.readFloat();
            red = in.readByte();
            green = in.readByte();
            blue = in.readByte();
            zoom = in.readFloat();
            posY = in.readFloat();
            rotation = in.readFloat();
            pitch = in.readFloat();
            yaw = in.readFloat();
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private float posX;
    private byte red;
    private byte green;
    private byte blue;
    private float zoom;
    private float posY;
    private float rotation;
    private float pitch;
    private float yaw;
}

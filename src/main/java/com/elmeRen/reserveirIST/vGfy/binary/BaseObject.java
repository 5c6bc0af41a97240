/*
 * Base for animated data records: it holds the database's resource bank and reads a type id and a
 * sub id from the stream. It uses them to pick an animation clip and a track when asked to create
 * one. create checks both ids against the bank's clip array and the clip's track count, and
 * returns null if either is out of range. Otherwise spawnFrom steps and then draws the clip
 * through the key mapper and returns that track.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import com.elmeRen.control.AnimationSource;
import com.elmeRen.control.KeyMapper;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reserveirIST.animation2.AnimationClip;
import com.elmeRen.reserveirIST.animation2.FrameTrack;
import com.elmeRen.reserveirIST.animation2.IndexedResourceBank;

import java.io.DataInputStream;

public class BaseObject implements AnimationSource, Loadable {

    /**
     * Taken from database.getModules() at construction; release clears it, so create must not be
     * called after release.
     */
    private IndexedResourceBank source;
    private short typeId;
    private short subId;

    public BaseObject(GameDatabase database) {
        source = database.getModules();
    }

    @Override
    public IndexedResourceBank getState() {
        return source;
    }

    public short getTypeId() {
        return typeId;
    }

    @Override
    public Loadable readFrom(DataInputStream dis) throws Exception {
        // The two ids are read in this order, and subclasses call this first so that their own
        // fields follow them in the stream.
        typeId = dis.readShort();
        subId = dis.readShort();
        return this;
    }

    @Override
    public FrameTrack create(Renderer renderer, KeyMapper keyMapper, int length, int duration, float flipX, float rotation) {
        AnimationClip[] ss = source.getSequences();
        // typeId selects the clip and subId the track within it. For example, with 3 clips a
        // typeId of 3 fails the check and create returns null.
        if (typeId > -1 && typeId < ss.length) {
            AnimationClip s = ss[typeId];
            if (subId > -1 && subId < s.getTrackCount()) {
                return spawnFrom(renderer, keyMapper, s, subId, length, duration, flipX, rotation);
            }
        }
        return null;
    }

    public FrameTrack spawnFrom(Renderer renderer, KeyMapper keyMapper, AnimationClip s, int trackIndex, int length, int duration, float flipX, float rotation) {
        // stepClip runs before drawClip on the same sequence and track; the track returned is the
        // one just started.
        keyMapper.stepClip(s,trackIndex,null,false);
        keyMapper.drawClip(renderer, s, trackIndex, length, duration, false, flipX, rotation,(byte)-1);
        return s.getTracks()[trackIndex];
    }

    @Override
    public void release() {
        source = null;
    }

    @Override
    public boolean isReady() {
        return false;
    }
}

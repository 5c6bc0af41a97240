/*
 * Holds one set of playback parameters and applies them to actors and to tile collision checks
 * while enabled. configure stores the values, updateActor passes them to an eligible actor's
 * update, and check sends collision lookups through the stored mode or, when disabled, uses a
 * plain solid test.
 */
package com.elmeRen.reserveirIST.vGfy.scene;

import com.elmeRen.reserveirIST.tilemap.TileMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.scene.actor.InertObject;

public class PlaybackSettings {
    private boolean enabled;
    private float intensity;
    private byte style;
    private byte mode;
    private short speed;

    public void configure(boolean nEnabled, short nIntensity, byte nEffectMode, byte nScaleMode, short nStyle) {
        this.enabled = nEnabled;
        this.style = nEffectMode;
        // Intensity arrives as a percentage, so 150 becomes 1.5f.
        this.intensity = nIntensity / 100.0f;
        this.mode = nScaleMode;
        this.speed = nStyle;
    }

    public void updateActor(BattleActor object, boolean updateObjectsAfterwards) {
        // Inert objects and actors with flag 2 set are skipped even while enabled.
        if (this.enabled && !(object instanceof InertObject) && !object.checkFlag(2)) {
            object.update(this.intensity, this.style, this.mode, this.speed, updateObjectsAfterwards);
        }
    }

    protected byte check(TileMap tileMap, int tx, int ty, boolean tileExists, boolean debug) {
        if (this.enabled) {
            return tileMap.getTileCollision(tx, ty, tileExists, this.mode, debug);
        }
        // When disabled, a solid tile gives 0 and anything else gives 1.
        return tileMap.isTileSolid(tx, ty, tileExists) ? (byte)0 : 1;
    }
}

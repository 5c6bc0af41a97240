/*
 * Tests the geometry of one actor against a second actor, or against the screen or the map.
 * PairCondition.evaluate supplies both actors, using the fallbacks that prepare stores. matches
 * takes a box from the first actor by baseType, and refType picks either a box on the second actor
 * or a view or map bound. Each test's result is compared with checkResult, so false inverts it.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.signal.MathUtils;
import com.elmeRen.geom.Rect2;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.PairCondition;
import com.elmeRen.reserveirIST.tilemap.TileMap;
import java.io.DataInputStream;

public class TargetCondition extends PairCondition {
    private byte refType;
    private boolean checkResult;
    private byte baseType;
    
    @Override
    public void read(final DataInputStream ds) throws Exception {
        this.index1 = ds.readShort();
        this.index2 = ds.readShort();
        this.baseType = ds.readByte();
        this.refType = ds.readByte();
        this.checkResult = ds.readBoolean();
    }
    
    @Override
    public boolean matches(final BattleActor copy, final BattleActor referred) {
        final Rect2 ref1 = getSingleBox1(copy);
        // refType 3 to 5 are view and map tests on the first actor alone. Values below 3, and 6 to
        // 9, go to the box test in the else branch. Any other value reaches the final false.
        if (this.refType >= 3 && this.refType != 6 && this.refType != 7 && this.refType != 8 && this.refType != 9) {
            if (this.refType == 3) {
                boolean matches = false;
                final int scrollX = TileMap.getScrollX() - TileMap.getOffsetX();
                final int scrollY = TileMap.getScrollY() - TileMap.getOffsetY();
                if (ref1 != null) {
                    matches = ref1.intersectsBox(scrollX, scrollY, TileMap.getViewWidth(), TileMap.getViewHeight());
                }
                else {
                    matches = copy.overlapsView(scrollX, scrollY, TileMap.getViewWidth(), TileMap.getViewHeight());
                }
                return matches == this.checkResult;
            }
            if (this.refType == 4) {
                boolean matches = false;
                if (ref1 != null) {
                    final TileMap tileMap = copy.getTileMap();
                    final int scrollX = TileMap.getScrollX() - TileMap.getOffsetX();
                    final int scrollY = TileMap.getScrollY() - TileMap.getOffsetY();
                    // Shifts the box in place from map space into view space before testing it
                    // against getViewRect().
                    ref1.posX -= scrollX;
                    ref1.posY -= scrollY;
                    matches = tileMap.getViewRect().intersects(ref1);
                }
                else {
                    // Without a box, this falls back to the actor's getDirection() value.
                    matches = (copy.getDirection() ? true : false);
                }
                return matches == this.checkResult;
            }
            if (this.refType == 5) {
                final TileMap tileMap = copy.getTileMap();
                if (ref1 != null) {
                    final boolean page = ref1.intersectsBox(0, 0, tileMap.getPixelWidth(), tileMap.getPixelHeight());
                    return page == this.checkResult;
                }
                // Without a box, the point (getHeight2(), getWidth3()) must lie within the map's
                // pixel extent starting at 0, 0.
                final boolean page = MathUtils.pointInRect(copy.getHeight2(), copy.getWidth3(), 0, 0, tileMap.getPixelWidth(), tileMap.getPixelHeight());
                return page == this.checkResult;
            }
        }
        else {
            final Rect2 ref2 = this.getSingleBox2(referred);
            // A null second box ends at false. When there is no first box, the first actor's point
            // must lie inside the second box.
            if (ref2 != null) {
                if (ref1 == null) {
                    final boolean result = ref2.contains(copy.getHeight2(), copy.getWidth3());
                    return result == this.checkResult;
                }
                final boolean result = ref2.intersects(ref1);
                // checkResult is primitive, so the boxed result is unboxed and the two values are
                // compared.
                return Boolean.valueOf(result) == this.checkResult;
            }
        }
        return false;
    }
    
    @Override
    public void prepare(final BattleActor copy) {
        super.prepare(copy);
        // PairCondition.evaluate uses these fallbacks only when findRelated finds nothing for an
        // index, and they are set only once prepare has run.
        this.firstActor = this.findById(copy, this.index1);
        this.secondActor = this.findById(copy, this.index2);
    }
    
    /**
     * baseType 1 to 7 selects a box. 0 or any other value gives null, which makes matches use the
     * actor's point or its own view tests.
     */
    private Rect2 getSingleBox1(final BattleActor self) {
        switch (this.baseType) {
            case 1: {
                return self.getBodyRect();
            }
            case 2: {
                return self.getHitRect();
            }
            case 3: {
                return self.getAttackRect();
            }
            case 4: {
                return self.getGuardRect();
            }
            case 5: {
                return self.getSkillRect();
            }
            case 6: {
                return self.getEffectRect();
            }
            case 7: {
                return self.getAreaRect();
            }
            default: {
                return null;
            }
        }
    }
    
    /**
     * refType 0 to 2 and 6 to 9 give the same boxes as baseType 1 to 3 and 4 to 7. Values 3 to 5
     * give null because matches handles them without a second box.
     */
    private Rect2 getSingleBox2(final BattleActor self) {
        switch (this.refType) {
            case 0: {
                return self.getBodyRect();
            }
            case 1: {
                return self.getHitRect();
            }
            case 2: {
                return self.getAttackRect();
            }
            case 6: {
                return self.getGuardRect();
            }
            case 7: {
                return self.getSkillRect();
            }
            case 8: {
                return self.getEffectRect();
            }
            case 9: {
                return self.getAreaRect();
            }
            default: {
                return null;
            }
        }
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}

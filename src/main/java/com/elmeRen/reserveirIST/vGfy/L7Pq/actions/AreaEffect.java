package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.geom.Rect2;
import com.elmeRen.reserveirIST.tilemap.TileMap;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCondition;
import java.io.DataInputStream;
import java.util.ArrayList;

/**
 * Condition node that searches a rectangular area around a target actor for other
 * actors, filters them by a value range (a custom-data slot or {@code baseInfo[22]}),
 * and either registers them in the binding map or sorts candidates by that value before
 * binding up to a maximum count. Supports three area sources: the target's own area,
 * a preloaded rectangle offset from the target's position, or a rectangle in tile-map
 * world coordinates.
 */
public class AreaEffect extends ScriptCondition implements Loadable {

    /** Scratch rectangle reused for area computation. */
    private static Rect2 sharedRect = new Rect2();
    /** Scratch list reused for sorted or random candidate selection. */
    private static ArrayList<BattleActor> candidates = new ArrayList<BattleActor>();

    private short flagValue;
    private short minValue;
    private short maxValue;
    /** Area source mode: 0 = from target actor position, 1 = from tile-map world coordinates. */
    private byte areaMode;
    private int amount;
    /** Selection mode: 0 = bind every match, 1 = largest values first, 2 = smallest values first, 3 = random selection. */
    private byte sortMode;
    private short valueIndex;
    /** Optional explicit area rectangle; null means use the resolved actor's own area. */
    private Rect2 areaRect;

    private short targetId;

    /**
     * Reads this condition's parameters from {@code stream} and populates
     * {@link #targetId}, {@link #minValue}, {@link #maxValue}, {@link #flagValue},
     * {@link #amount}, {@link #sortMode}, {@link #valueIndex}, optional
     * {@link #areaRect}, and {@link #areaMode}.
     *
     * @param stream the data stream positioned at the start of this condition block
     * @throws Exception if parsing fails
     */
    @Override
    public void read(DataInputStream stream) throws Exception {
        this.targetId = stream.readShort(); // id
        this.minValue = stream.readShort();
        this.maxValue = stream.readShort();
        this.flagValue = stream.readShort();
        this.amount = stream.readInt();
        this.sortMode = stream.readByte();
        this.valueIndex = stream.readShort();
        short x = stream.readShort();
        short y = stream.readShort();
        short w = stream.readShort();
        short h = stream.readShort();
        // A zero or negative width or height leaves areaRect null, so the actor's own area is used
        // instead.
        if (w > 0 && h > 0) {
            this.areaRect = new Rect2(x, y, w, h);
        }
        // This byte comes last in the stream even though the area rectangle is read before it.
        this.areaMode = stream.readByte();
    }

    /**
     * Resolves the target actor by ID in the context layer.
     *
     * @param actor the actor that owns this condition node
     */
    @Override
    public void prepare(BattleActor actor) {
        super.prepare(actor);

        defaultValue = findById(actor, this.targetId);
    }

    /**
     * Computes the final search rectangle from {@link #areaRect} by applying an offset
     * based on {@link #areaMode}: mode 0 offsets by the source actor's position and
     * mirrors horizontally when {@code baseInfo[14]} is 3; mode 1 offsets by the tile-map
     * scroll position minus the tile-map offset. Returns the shared scratch rectangle.
     *
     * @param source the actor providing position and direction context
     * @param base   the base rectangle as loaded from the script
     * @return the final world-space rectangle to test actor intersection against
     */
    private Rect2 computeArea(BattleActor source, Rect2 base) {
        // The loaded rectangle is copied into the shared scratch one so that repeated evaluations
        // never move the original.
        base.copyTo(sharedRect);
        switch (this.areaMode) {
            case 0: {
                int sx = source.baseInfo[7];
                // Vertical anchor is baseInfo[8] plus baseInfo[22], not baseInfo[8] alone.
                int sy = source.baseInfo[8] + source.baseInfo[22];
                // When direction value 3 is set, posX becomes -right(), mirroring the box about
                // the actor's x position before translation.
                if (source.baseInfo[14] == 3) {
                    int width = sharedRect.posX + sharedRect.right();
                    sharedRect.posX -= width;
                }
                sharedRect.translate(sx, sy);
                break;
            }
            case 1: {
                int worldX = TileMap.getScrollX() + TileMap.getScrollAccum();
                int worldY = TileMap.getScrollY() + TileMap.getScrollDeltaTotal();
                int offsetX = worldX - TileMap.getOffsetX();
                int offsetY = worldY - TileMap.getOffsetY();
                sharedRect.translate(offsetX, offsetY);
                break;
            }
        }
        // Callers get the static scratch rectangle, which the next call overwrites.
        return sharedRect;
    }

    /**
     * Performs the area search. Resolves the source actor and world map, computes the
     * active rectangle, then iterates all visible objects to find candidates that pass
     * the state, value-range, flag, and intersection checks. When
     * {@link #sortMode} is non-zero, candidates are collected and re-bound in sorted (or
     * random) order limited to {@link #amount}; otherwise all qualifying actors are bound
     * directly via {@link BattleActor#addBinding}.
     *
     * @param source the actor that owns this condition node
     * @return always 0
     */
    @Override
    public int evaluate(BattleActor source) {
        this.onStart(source);

        // Without a target the owning actor itself anchors the search.
        BattleActor wrapper = source;
        if (this.defaultValue != null) {
            wrapper = source.resolve(this.defaultValue);
        }

        WorldMap map = wrapper.getWorldMap();

        Rect2 detectionArea = null;
        if (this.areaRect == null) {
            detectionArea = wrapper.getAreaRect();
        } else {
            detectionArea = this.computeArea(wrapper, this.areaRect);
        }

        if (detectionArea != null) {
            // Earlier bindings are cleared before matches are added, even when no actor matches.
            wrapper.clearBindingObjects();

            if (this.sortMode != 0) {
                // Reuse shared candidate list
                candidates.clear();
            }
            boolean useValue = this.valueIndex != -1;

            for (BattleActor obj : map.getVisibleObjects()) {
                // Get value to check
                int checkValue = (int) obj.baseInfo[22];
                // Without unified custom data the filter falls back to baseInfo[22].
                if (useValue && (obj.unifiedCustomData != null)) {
                    checkValue = obj.unifiedCustomData[this.valueIndex];
                }

                // Skip if same object or baseInfo[10] is -1
                if (obj == wrapper || obj.baseInfo[10] == -1) continue;

                // Apply filters
                if ((useValue && obj.unifiedCustomData != null) || !useValue) {
                    if ((checkValue >= this.minValue && checkValue <= this.maxValue) &&
                            (obj.checkFlag(8) && obj.checkFlag(16))) {
                        Rect2 objBounds = obj.getBounds();
                        if (objBounds != null && objBounds.intersects(detectionArea)) {
                            if (this.sortMode == 0) {
                                // In mode 0 every match is bound and amount is only passed along,
                                // not used as a limit.
                                wrapper.addBinding(obj, this.amount, this.flagValue);
                            } else {
                                candidates.add(obj);
                            }
                        }
                    }
                }
            }

            // Sort and select if needed.
            if (this.sortMode != 0) {
                int size = candidates.size();
                if (this.sortMode == 3) {
                    // Random selection
                    int count = Math.min(size, this.amount);
                    for (int idx = 0; idx < count; idx++) {
                        int pick = (int) (Math.random() * size);
                        wrapper.addBinding(candidates.get(pick), this.amount, this.flagValue);
                        // Overwrite the pick with the last candidate and shrink the range so it is not picked again.
                        candidates.set(pick, candidates.get(size - 1));
                        size--;
                    }
                } else {
                    // Sorting (bubble sort)
                    for (int pass = 0; pass < size - 1; pass++) {
                        for (int swapLen = 0; swapLen < size - pass - 1; swapLen++) {
                            BattleActor first = candidates.get(swapLen);
                            BattleActor second = candidates.get(swapLen + 1);

                            int firstVal = sortValue(useValue, first);
                            int secondVal = sortValue(useValue, second);

                            boolean shouldSwap = false;
                            switch (this.sortMode) {
                                case 1:
                                    // Mode 1 bubbles larger values toward the front, giving
                                    // descending order; mode 2 gives ascending order.
                                    if (firstVal < secondVal) shouldSwap = true;
                                    break;
                                case 2:
                                    if (firstVal > secondVal) shouldSwap = true;
                                    break;
                            }

                            if (shouldSwap) {
                                candidates.set(swapLen, second);
                                candidates.set(swapLen + 1, first);
                            }
                        }
                    }

                    // Add selected
                    int limit = (size < this.amount) ? size : this.amount;
                    for (int idx = 0; idx < limit; idx++) {
                        BattleActor obj = candidates.get(idx);

                        wrapper.addBinding(obj, this.amount, this.flagValue);
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Returns the value to sort by: the actor's custom-data slot at
     * {@link #valueIndex} when {@code useValue} is true and unified data is present,
     * otherwise {@code baseInfo[22]}.
     *
     * @param useValue true to read from the custom-data slot
     * @param actor    the actor to read from
     * @return the numeric value used for sorting comparisons
     */
    private int sortValue(boolean useValue, BattleActor actor) {
        int var = (int) actor.baseInfo[22];
        if (useValue) {
            if (actor.unifiedCustomData != null) {
                var = actor.unifiedCustomData[this.valueIndex];
            }
        }
        return var;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}

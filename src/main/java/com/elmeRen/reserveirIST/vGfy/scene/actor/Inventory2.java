/*
 * Gives a battle actor a job-driven level and stat progression, a hit-combo counter that triggers
 * skill effects, and a front for an item store holding equipment and goods. update reads the job
 * data from the template id in its input, applies the starting level and registers a hit listener.
 * setProperty, setPropertyValue and levelUp then move the level kept in props[13], and setLevel
 * re-applies per-property growth curves and reports changes through notifyEvent. Hits from the
 * listener grow hitCount2 and, from the second one on, cast the skill in slot 3 of the active
 * skill table, while each onRemoved call ages the combo until it lapses. Nearly all item, goods
 * and UI methods forward to equipmentBag, so they must not run after release().
 */
package com.elmeRen.reserveirIST.vGfy.scene.actor;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.vGfy.binary.GameItem;
import com.elmeRen.reserveirIST.vGfy.binary.CurveTable;
import com.elmeRen.reserveirIST.vGfy.binary.Equipment;
import com.elmeRen.reserveirIST.vGfy.binary.EquipmentData;
import com.elmeRen.reserveirIST.vGfy.binary.Consumable;
import com.elmeRen.reserveirIST.vGfy.binary.JobData;
import com.elmeRen.reserveirIST.vGfy.binary.ItemElement;
import com.elmeRen.reserveirIST.vGfy.binary.ShortIndex;
import com.elmeRen.reserveirIST.vGfy.binary.SlotTable;
import com.elmeRen.reserveirIST.vGfy.binary.TextRenderer;
import com.elmeRen.reserveirIST.controls.ListItem;
import com.elmeRen.reserveirIST.controls.ScrollPanel;
import com.elmeRen.reserveirIST.vGfy.scene.SceneContext;
import com.elmeRen.reservoirIST.canvas.Renderer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Inventory2 extends ActorBase {

    /**
     * 计时
     */
    private short idleTicks = 0;

    /**
     * 连击数
     */
    private short hitCount2 = 0;


    /**
     * Equipped items as a ragged grid: row i has as many cells as game data's getExtraIds()[i],
     * and a null cell is an empty slot. The shape must stay the same between writeEquipment and
     * readEquipment.
     */
    protected EquipmentData[][] equipped;
    /**
     * Only created here and cleared in release().
     */
    private List<GameItem> extraList;
    /**
     * The object returned by Inventory.getInstance(); most public methods below just forward to
     * it, and release() releases it and sets it to null.
     */
    private Inventory equipmentBag;

    /**
     * Assigned only in update, so setProperty, setPropertyValue, levelUp and getMaxGrowthLevel
     * need update to have run first.
     */
    private JobData jobData;

    public Inventory2(SceneContext sc) {
        super(sc);
        // Each entry gives the cell count of one row of equipped, so the grid's shape comes wholly
        // from game data.
        int [] szb = gameData.getExtraIds();
        equipped = new EquipmentData[szb.length][];
        for (int i = 0; i < equipped.length; i++) {
            equipped[i] = new EquipmentData[szb[i]];
        }

        extraList = new ArrayList<>();

        equipmentBag = Inventory.getInstance();
    }

    @Override
    public void update(short [] props, int[] prefs, int[] dims) throws Exception {
        super.update(props, prefs, dims);
        // The incoming props array carries the job template id at index 13, which indexes
        // getHeroDatas().
        short teamTmplId = props[13];

        // The int property array is created lazily with 39 entries; setLevel walks all of them
        // when applying curves.
        if(this.props == null ) {
            this.props = new int [39];
        }
        jobData = (JobData) gameData.getHeroDatas()[teamTmplId];

        // force is true here, so each curve adds its full value at the start level instead of a
        // difference, and updateExp false means no UI events are sent.
        setLevel(jobData.getStartLevel(), true, false);

        // useSkill only looks up a skill table while flag 64 is set.
        setFlag(64);
        super.setWaitTicks(10);

        // From here on, hit counts reach addHit through levelListener.
        addHitCountListener(levelListener);
        super.setBehavior(jobData.getNextJob());
    }

    public void resetCombo() {
        // Clearing both counters ends any open combo; the skill flag is then set again for the
        // active skill's slot 3 entry if one exists.
        hitCount2 = 0;
        idleTicks = 0;
        ShortIndex shortIndex = getActiveSkillSlot();
        if (shortIndex != null) {
            short sid = shortIndex.getIndex();
            if (sid != -1) {
                setSkillFlag(sid);
            }
        }
    }

    private SlotTable getActiveSkill() {
        // baseInfo[27] holds the active skill table index, with -1 meaning the actor has none.
        short tabIndex = baseInfo[27];
        if (tabIndex != -1) {
            return gameData.getEntry(tabIndex);
        }
        return null;
    }

    private ShortIndex getActiveSkillSlot() {
        // Returns null both when no table is active and when the table has no slot 3 entry.
        SlotTable skillTable = getActiveSkill();
        if (skillTable != null) {
            return skillTable.getSlot(3);
        }
        return null;
    }

    @Override
    public void onRemoved() {
        super.onRemoved();
        // Each call adds one idle tick while a combo is open and under the limit from
        // getWidthScale(); otherwise the combo lapses. With a limit of 30, hitCount2 3 and
        // idleTicks 29, one call makes it 30 and the next call resets both counters to zero.
        if(hitCount2 >0 && idleTicks < gameData.getWidthScale()) {
            idleTicks++;
        }else{
            idleTicks = 0;
            hitCount2 = 0;
        }
    }

    @Override
    public void release() {
        if (equipmentBag != null) {
            equipmentBag.release();
            equipmentBag = null;
        }
        extraList.clear();
        extraList = null;
        equipped = null;
        super.release();
    }

    @Override
    public void copyFrom( BattleActor og) {
        
    }

    @Override
    public void setProperty(int index, int value) {
        switch(index) {
        // Level: clamp to the job's min and max for this index, then cap at the max growth level.
        // Only a raise takes effect; a value at or below the current props[13] is ignored, so the
        // level never drops here.
        case 13:
            int min1 = jobData.getMinValue(index);
            int max1 = jobData.getMaxValue(index);
            if(value < min1) value = min1;
            else if(value > max1) value = max1;
            if(value >= getMaxGrowthLevel()) {
                value = getMaxGrowthLevel();
            }
            if(value > props[13])
            this.setLevel(value, false, true);
            break;
        // Index 14 is stored by the superclass first, then levelUp consumes it against the
        // threshold in props[12].
        case 14:
            super.setProperty(index, value);
            levelUp(false);
            break;
        default:
            super.setProperty(index, value);
        }
    }

    @Override
    public void setPropertyValue(int index, int value, boolean isExt, int extId) {
        // Unlike setProperty, every index is clamped to the job's bounds before the switch,
        // including those handed to the superclass.
        int min1 = jobData.getMinValue(index);
        int max1 = jobData.getMaxValue(index);
        if(value < min1) value = min1;
        else if(value > max1) value = max1;
        switch(index) {
        case 13:
            if(value >= getMaxGrowthLevel()) {
                value = getMaxGrowthLevel();
            }
            if(value > props[13])
            setLevel(value, false, true);
            break;
        case 14:
            // Written straight into props instead of through the superclass, then drained by
            // levelUp.
            props[index] = value;
            levelUp(false);
            break;
        default:
            super.setPropertyValue(index, value, isExt, extId);

        }
    }

    @Override
    public boolean matches(BattleActor og) {
        // Anything that fails the superclass match and is not a Creature is rejected.
        if ( !super.matches(og) ) {
            // 种类为 -1 的生物视为匹配
            if ( og instanceof Creature )
                return ( ( (Creature) og ).getKind() == -1 );

            return false;
        } else
            return true;
    }

    @Override
    protected void paintActor(Renderer g, TextRenderer scText, int x, int y, int otherDirection, int tranzIndex,
                              boolean isActor, boolean small) {
        // The caller's small flag is kept unless the active skill's slot 3 index is valid; then
        // small is true exactly when the text renderer reports that index is not a frame.
        ShortIndex shortIndex = getActiveSkillSlot();
        if (shortIndex != null) {
            short sid = shortIndex.getIndex();
            if (sid != -1) {
                small = !scText.isFrame(sid);
            }
        }
        super.paintActor(g, scText, x, y, otherDirection, tranzIndex, isActor, small);
    }

    /**
     * The listener's parameter shadows the field hitCount2: it is the increment for this hit, not
     * the running total. Zero and negative counts are ignored.
     */
    private BattleActor.HitCountListener levelListener = new BattleActor.HitCountListener() {
        @Override
        public void onHitCount(int hitCount2) {
            if (hitCount2 > 0) {
                addHit(hitCount2);
            }
        }
    };

    /**
     * Any new hit restarts the idle timer. A skill effect is only played from the second
     * accumulated hit onward, and only when an active skill table exists.
     */
    private void addHit(int inc) {
        // Example: two single hits give totals 1 and 2; only the second call casts, passing 2 as
        // the hit count.
        idleTicks = 0;
        hitCount2 += inc;

        if (hitCount2 > 1) {
            SlotTable skillTable = getActiveSkill();
            if (skillTable == null) {
                return;
            }

            short skillId = skillTable.getSlot(3).getIndex();
            if (skillId != -1) {
                setSkillFlag(skillId);
                short[] shortTmp = skillTable.getSecondValues(3);
                // The cast uses the slot 3 second values as its two position arguments and the
                // slot 3 first values as extra data.
                castSkill(hitCount2, skillId, shortTmp[0],
                        shortTmp[1], (byte) 2, skillTable.getFirstValues(3), null);
            }
        }
    }

    /**
     * Returns the running total kept by addHit, which is zero once the combo lapses in onRemoved
     * or resetCombo runs.
     */
    public short getHitCount(){
        return hitCount2;
    }

    public short getMaxGrowthLevel() {
        return jobData.getMaxLevel();
    }

    /**
     * With force false each curve adds only the difference between the new and old level: going
     * from 3 to 5 adds evaluate(5) minus evaluate(3). With force true the full evaluate(5) is
     * added. Each result is then capped at curve[5].
     */
    private void setLevel(int level, boolean force, boolean updateExp) {
        int old = props[13];
        props[13] = level;
        // Events go out only when updateExp is true, and only for values that actually changed.
        if (updateExp && old != level) {
            notifyEvent((byte) 1, 13);
        }

        for (int curveIdx = 0; curveIdx < props.length; curveIdx++) {
            float[] curve = jobData.getCurve(curveIdx);
            if (CurveTable.hasCurve(curve)) {
                int fix = CurveTable.evaluate(level, curve);
                fix -= force ? 0 : CurveTable.evaluate(old, curve);
                props[curveIdx] += fix;

                if(props[curveIdx] > curve[5]) {//不允许超过
                    props[curveIdx] =  (int) curve[5];
                }

                if (updateExp && fix != 0) {
                    notifyEvent((byte) 1, curveIdx);
                }
            }
        }

        // After the curves, props[0] is copied from props[1] and props[2] from props[3], so a
        // level change always leaves each pair equal.
        if (props[0] != props[1]) {
            props[0] = props[1];
            if (updateExp) {
                notifyEvent((byte) 1,  0);
            }
        }

        if (props[2] != props[3] ) {
            props[2] = props[3];
            if (updateExp) {
                notifyEvent((byte) 1,  2);
            }
        }
    }

    /**
     * Returns the unchanged level when the threshold is zero or the cap is already reached, -1
     * when too little has been gathered, and otherwise the new level.
     */
    public int levelUp(boolean force) {

        // A zero threshold would never reduce props[14], so the loop below would not end.
        if (props[12] == 0)
            return props[13];

        if (props[13] >= getMaxGrowthLevel())
            return props[13];

        int level = -1;
        // Example: threshold 100, props[14] 250, level 4 and cap 10 run the loop twice, ending at
        // level 6 with 50 left over. Once the cap is reached inside the loop, the remaining passes
        // keep the level and only use up props[14].
        while (props[14] >= props[12]) {
            props[14] -= props[12];
            level = props[13];
            if (level < getMaxGrowthLevel())
                level++;

            setLevel(level, force, true);
        }

        // Flag 2048 and the event for index 14 are raised only when at least one pass ran.
        if (level != -1) {
            setFlag(2048);
            notifyEvent((byte) 1, 14);
        }

        return level;
    }

    @Override
    public void notifyEvent(byte event, int param) {
        // Every event, including the property-change events from setLevel and levelUp, is handed
        // to the engine's bindUpdateUI together with this actor.
        PlatformApi.resetEngineState().bindUpdateUI(this, event,param);
    }

    public void save(DataOutputStream os) throws IOException {
        // load reads the same four values in the same order; writeShort keeps only the low 16 bits
        // of each value.
        os.writeShort(scrollYBase);
        os.writeShort(viewWidth);
        os.writeShort(viewHeight);
        os.writeShort(centerX);
    }

    public void load(DataInputStream is) throws IOException {
        scrollYBase = is.readShort();
        viewWidth = is.readShort();
        viewHeight = is.readShort();
        centerX = is.readShort();
    }

    public List<EquipmentData> getEquipmentList() {
        return equipmentBag.getEquipments();
    }

    public EquipmentData[] getPutOnEquipment( byte slot) {
        return equipped[slot];
    }

    // 有空位时返回第一个空位，否则按装备评分选择下标
    public int getBestSlot(byte equipSlot) {
        EquipmentData[] eqips = getPutOnEquipment(equipSlot);
        int slot = 0;
        EquipmentData eqip;
        for (int cnt = 0; cnt < eqips.length; ++cnt) {
            eqip = eqips[cnt];

            if (eqip == null)
                return cnt;

            if (cnt == 0)
                slot = 0;
            else if (eqips[slot].getEquipment().getScore() >= eqip.getEquipment().getScore())
                slot = cnt;
        }

        return slot;
    }

    public void writeEquipment( DataOutputStream os) throws Exception {
        EquipmentData eqip;
        int eqipId;
        // Row-major order: each cell is written as -1 when empty, or as the item id followed by
        // the item's own data.
        for (int j = 0; j < equipped.length; ++j)
            for (int i = 0; i < equipped[j].length; ++i) {
                eqip = equipped[j][i];
                if (eqip == null)
                    os.writeInt(-1);
                else {
                    eqipId = eqip.getEquipment().getId();
                    os.writeInt(eqipId);
                    eqip.writeTo(os);
                }
            }
    }

    public void readEquipment( DataInputStream is) throws Exception {
        int eqipId;
        EquipmentData eqip;
        // Reads cells in the same row-major order as writeEquipment. A -1 marker leaves that cell
        // as it is; otherwise a new item is created from its Equipment, filled from the stream and
        // registered with that Equipment.
        for (int j = 0; j < equipped.length; ++j)
            for (int i = 0; i < equipped[j].length; ++i) {
                eqipId = is.readInt();
                if (eqipId != -1) {
                    Equipment data = gameData.getEquipment(eqipId);
                    eqip = data.create();
                    eqip.read(is);
                    data.addItem(eqip);
                    equipped[j][i] = eqip;
                }
            }
    }

    public final boolean hasGoods(Consumable goods) {
        return equipmentBag.hasGoods(goods);
    }

    public final boolean addEquipment(int id, int count) {
        Equipment data = (Equipment) gameData.getEquipments()[id];
        // Creates count separate new items and adds each one to the bag; a count of zero or less
        // adds nothing. The result is always true, whatever the bag returns.
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                addEquipment(data.create());
            }
        }
        return true;
    }

    public final int addEquipment(EquipmentData eqip) {
        return equipmentBag.addEquipment(eqip);
    }

    public final boolean dropEquipment(EquipmentData eqip) {
        return equipmentBag.removeEquipment(eqip, true);
    }

    public final int putOnEquipment(EquipmentData eqip) {
        return equipmentBag.equip(this, eqip);
    }

    public final int putOnEquipment(EquipmentData eqip, int slot) {
        return equipmentBag.equipAt(this, eqip, slot);
    }

    public final int putOffEquipment(EquipmentData eqip) {
        return equipmentBag.unequip(this, eqip);
    }

    public final int getEquipmentListCount() {
        return equipmentBag.getEquipmentCount();
    }

    /**
     * The overloads without a size pass a 100 by 100 area to the bag.
     */
    public boolean addEquipment(EquipmentData eqip, ScrollPanel panel, int x, int y) {
        return equipmentBag.addEquipmentToSlot(eqip, panel, x, y, 100, 100);
    }

    public boolean addEquipment(EquipmentData eqip, ScrollPanel panel, int x, int y, int width, int height) {
        return equipmentBag.addEquipmentToSlot(eqip, panel, x, y, width, height);
    }

    public int putOnEquipment(EquipmentData eqip, ListItem dialog, ScrollPanel panel, int x, int y) {
        return equipmentBag.equipToControl(this, eqip, dialog, panel, x, y, 100, 100);
    }

    public int putOnEquipment(EquipmentData eqip, ListItem dialog, ScrollPanel panel, int x, int y,
                              int width, int height) {
        return equipmentBag.equipToControl(this, eqip, dialog, panel, x, y, width, height);
    }

    public int putOnEquipment(EquipmentData eqip, int slot, ListItem dialog, ScrollPanel panel, int x, int y) {
        return equipmentBag.equipAtControl(this, eqip, slot, dialog, panel, x, y, 100, 100);
    }

    public int putOnEquipment(EquipmentData eqip, int slot, ListItem dialog, ScrollPanel panel, int x, int y,
                              int width, int height) {
        return equipmentBag.equipAtControl(this, eqip, slot, dialog, panel, x, y, width, height);
    }

    public boolean putOffEquipment(EquipmentData eqip, ScrollPanel panel, int x, int y) {
        return equipmentBag.equipToControlSlot(this, eqip, panel, x, y, 100, 100);
    }

    public boolean putOffEquipment(EquipmentData eqip, ScrollPanel panel, int x, int y, int width, int height) {
        return equipmentBag.equipToControlSlot(this, eqip, panel, x, y, width, height);
    }

    public void dropEquipment(EquipmentData eqip, ListItem dialog) {
        equipmentBag.removeEquipmentFromControl(eqip, true, dialog);
    }

    /**
     * Slot type -1 is passed when the caller gives none.
     */
    public void showEquipmentUI(ScrollPanel panel, int x, int y) {
        equipmentBag.refreshEquipmentControls((byte) -1, panel, x, y, 100, 100);
    }

    public void showEquipmentUI(ScrollPanel panel, int x, int y, int width, int height) {
        equipmentBag.refreshEquipmentControls((byte) -1, panel, x, y, width, height);
    }

    public void showEquipmentUI(byte slotType, ScrollPanel panel, int x, int y) {
        equipmentBag.refreshEquipmentControls(slotType, panel, x, y, 100, 100);
    }

    public void showEquipmentUI(byte slotType, ScrollPanel panel, int x, int y, int width, int height) {
        equipmentBag.refreshEquipmentControls(slotType, panel, x, y, width, height);
    }

    public void resetEquipmentUI(ScrollPanel panel, int x, int y) {
        equipmentBag.sortEquipmentControls((byte) -1, panel, x, y, 100, 100, true);
    }

    public void resetEquipmentUI(ScrollPanel panel, int x, int y, int width, int height) {
        equipmentBag.sortEquipmentControls((byte) -1, panel, x, y, width, height, true);
    }

    /**
     * The overloads without a reset flag pass true.
     */
    public void resetEquipmentUI(ScrollPanel panel, int x, int y, int width, int height, boolean reset) {
        equipmentBag.sortEquipmentControls((byte) -1, panel, x, y, width, height, reset);
    }

    public void resetEquipmentUI(byte slotType, ScrollPanel panel, int x, int y) {
        equipmentBag.sortEquipmentControls(slotType, panel, x, y, 100, 100, true);
    }

    public void resetEquipmentUI(byte slotType, ScrollPanel panel, int x, int y, int width, int height) {
        equipmentBag.sortEquipmentControls(slotType, panel, x, y, width, height, true);
    }

    public void resetEquipmentUI(byte slotType, ScrollPanel panel, int x, int y, int width, int height,
                                 boolean reset) {
        equipmentBag.sortEquipmentControls(slotType, panel, x, y, width, height, reset);
    }

    public void sortEquipment(String name, boolean ascending) {
        // The comparator is looked up by name among the engine's script bindings, then used by the
        // bag to order its equipment.
        PairMatcher sorter = PlatformApi.resetEngineState().jsCallbacks.handlerBinding(name);
        equipmentBag.sortEquipments(sorter, ascending);
    }

    public void sortGoods(String name, boolean ascending) {
        // Goods are ordered the same way, through a predicate binding found by name.
        PathPredicate sorter = PlatformApi.resetEngineState().jsCallbacks.predicateBinding(name);
        equipmentBag.sortGoods(sorter, ascending);
    }

    public final boolean addGoods(int id, int count) {
        return addGoods((Consumable) gameData.getGoodsDatas()[id], count);
    }

    // 数量为负时改为丢弃
    public final boolean addGoods(Consumable goods, int count) {
        // A count of zero does nothing. For example, a count of -3 drops 3 of the goods, and the
        // result is true in every case.
        if (count > 0) {
            equipmentBag.addGoods(goods, count);
        } else if (count < 0) {
            dropGoods(goods, -count);
        }
        return true;
    }

    public final void dropGoods(Consumable goods, int count) {
        equipmentBag.removeGoods(goods, count);
    }

    public final int useGoods(BattleActor target, Consumable goods, int count) {
        return equipmentBag.useGoods(target, goods, count);
    }

    public final int getGoodsCount() {
        return equipmentBag.getGoodsKinds();
    }

    public List<Consumable> getGoodsList() {
        return equipmentBag.getGoods();
    }

    public boolean addGoods(Consumable goods, int count, ScrollPanel panel, int x, int y) {
        return equipmentBag.addGoodsToControls(goods, count, panel, x, y, 100, 100);
    }

    public boolean addGoods(Consumable goods, int count, ScrollPanel panel, int x, int y, int width, int height) {
        return equipmentBag.addGoodsToControls(goods, count, panel, x, y, width, height);
    }

    public boolean useGoods(BattleActor target, Consumable goods, int count, ListItem dialog, short category) {
        return equipmentBag.useGoodsOnControl(target, goods, count, dialog, category);
    }

    public void dropGoods(Consumable goods, int count, ListItem dialog, short category) {
        equipmentBag.removeGoodsFromControl(goods, count, dialog, category);
    }

    public void showGoodsUI(ScrollPanel panel, int x, int y, short category) {
        // The widest int range is passed as the bounds when the caller gives none.
        equipmentBag.refreshGoodsControls(panel, x, y, 100, 100, category, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public void showGoodsUI(ScrollPanel panel, int x, int y, int width, int height, short category) {
        equipmentBag.refreshGoodsControls(panel, x, y, width, height, category, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public void showGoodsUI(ScrollPanel panel, int x, int y, int width, int height, short category,
                            int rangeStart, int rangeEnd) {
        equipmentBag.refreshGoodsControls(panel, x, y, width, height, category, rangeStart, rangeEnd);
    }

    public void refreshGoodsUI(ScrollPanel panel, int x, int y, short category) {
        equipmentBag.refreshGoodsControlsAll(panel, x, y, 100, 100, category, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public void refreshGoodsUI(ScrollPanel panel, int x, int y, int width, int height, short category) {
        equipmentBag.refreshGoodsControlsAll(panel, x, y, width, height, category, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public void refreshGoodsUI(ScrollPanel panel, int x, int y, int width, int height, short category,
                               int rangeStart, int rangeEnd) {
        equipmentBag.refreshGoodsControlsAll(panel, x, y, width, height, category, rangeStart, rangeEnd);
    }

    public void resetGoodsUI(ScrollPanel panel, int x, int y, short category) {
        // The shorter overloads pass reset true, the widest int range as bounds and, where no size
        // is given, 100 by 100.
        equipmentBag.sortGoodsControls(panel, x, y, 100, 100, category, true, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public void resetGoodsUI(ScrollPanel panel, int x, int y, int width, int height, short category) {
        equipmentBag.sortGoodsControls(panel, x, y, width, height, category, true, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public void resetGoodsUI(ScrollPanel panel, int x, int y, int width, int height, short category,
                             boolean reset) {
        equipmentBag.sortGoodsControls(panel, x, y, width, height, category, reset, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public void resetGoodsUI(ScrollPanel panel, int x, int y, int width, int height, short category,
                             boolean reset, int rangeStart, int rangeEnd) {
        equipmentBag.sortGoodsControls(panel, x, y, width, height, category, reset, rangeStart, rangeEnd);
    }

    public GameItem autoComposition(GameItem composition) {
        return equipmentBag.compose(composition);
    }

    public ItemElement[] decompostition(GameItem composition, int count) {
        return equipmentBag.decompose(this, composition, count);
    }

    @Override
    public byte[][] getSaveData() {
        return null;
    }

    // 按状态与数值正负选择技能槽并播放效果
    @Override
    public void useSkill(int state, int v, int skillFlag) {
        short skillTmplId = -1;
        SlotTable skillTable = null;
        short[] sourceValue = null;
        short[] targetValue = null;

        // Without flag 64 or a valid skillFlag, skillTable stays null, so every branch casts with
        // skill id -1 and null value arrays.
        if(skillFlag != -1 && checkFlag(64)) {
            skillTable = gameData.getEntry(skillFlag);
        }
        switch (state) {
            // State 0 uses slot 0 for negative v and slot 1 for positive v, both at the position
            // given by baseInfo[7] and baseInfo[8] plus baseInfo[20]. A v of zero casts nothing.
            case 0:
                if (v < 0) {
                    if(skillTable != null) {
                        skillTmplId = skillTable.getSlot(0).getIndex();
                        sourceValue = skillTable.getFirstValues(0);
                        targetValue = skillTable.getSecondValues(0);
                    }
                    castSkill(v, skillTmplId, baseInfo[7], (short) (baseInfo[8] + baseInfo[20]), sourceValue, targetValue);
                } else if (v > 0) {
                    if(skillTable != null) {
                        skillTmplId = skillTable.getSlot(1).getIndex();
                        sourceValue = skillTable.getFirstValues(1);
                        targetValue = skillTable.getSecondValues(1);
                    }
                    castSkill(v, skillTmplId, baseInfo[7], (short) (baseInfo[8] + baseInfo[20]), sourceValue, targetValue);
                }
                break;
            // States 2 and 16 use slots 4 and 5 and cast without a position, whatever the sign of
            // v.
            case 2:
                if(skillTable != null) {
                    skillTmplId = skillTable.getSlot(4).getIndex();
                    sourceValue = skillTable.getFirstValues(4);
                    targetValue = skillTable.getSecondValues(4);
                }
                castSkill(v, skillTmplId, sourceValue, targetValue);
                break;
            case 16:
                if(skillTable != null) {
                    skillTmplId = skillTable.getSlot(5).getIndex();
                    sourceValue = skillTable.getFirstValues(5);
                    targetValue = skillTable.getSecondValues(5);
                }
                castSkill(v, skillTmplId, sourceValue, targetValue);
                break;
            // State 33 uses slot 6 for negative v, with the same position as state 0, and slot 7
            // for positive v, without a position. A v of zero casts nothing, and all other states
            // are ignored.
            case 33:
                if (v < 0) {
                    if(skillTable != null) {
                        skillTmplId = skillTable.getSlot(6).getIndex();
                        sourceValue = skillTable.getFirstValues(6);
                        targetValue = skillTable.getSecondValues(6);
                    }
                    castSkill(v, skillTmplId, baseInfo[7], (short) (baseInfo[8] + baseInfo[20]), sourceValue, targetValue);
                } else if (v > 0) {
                    if(skillTable != null) {
                        skillTmplId = skillTable.getSlot(7).getIndex();
                        sourceValue = skillTable.getFirstValues(7);
                        targetValue = skillTable.getSecondValues(7);
                    }
                    castSkill(v, skillTmplId, sourceValue, targetValue);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Object clone() {
        return null;
    }

}

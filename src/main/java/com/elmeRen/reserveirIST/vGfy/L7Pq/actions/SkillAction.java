/*
 * Loads a skill definition from a binary script and carries it out for each pair of actors that
 * evaluate resolves. Loading is driven by two bit sets: typeFlags chooses pair mode and where the
 * flags come from, and flagMask controls the icon lookup. The area rectangle decides whether the
 * extended block of ranges and id lists is present. At run time, applyToTarget uses the area to
 * choose between a self skill, an area skill and a pair skill, and passes three callbacks that run
 * the loaded effect lists. The same object answers MapTileInfo queries, returning the area shifted
 * to a position and random entries from its id lists.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.geom.Rect2;
import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.binary.Skill;
import com.elmeRen.reserveirIST.vGfy.binary.SystemVariable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.scene.actor.ParamReader;
import com.elmeRen.reserveirIST.vGfy.scene.actor.MapTileInfo;
import com.elmeRen.reserveirIST.engine.scene.effect.Effect;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCondition;
import com.elmeRen.reserveirIST.script2.ScriptUtils;

import java.io.DataInputStream;
import java.util.List;

/**
 * Script node that reads one skill definition and applies it to the resolved actor pairs; it also
 * serves as MapTileInfo, supplying area, ranges and random picks to the actors that use it.
 */
public class SkillAction extends ScriptCondition implements Loadable, MapTileInfo {
    /**
     * The area read from the stream. When it is empty and pair mode is off, the self-skill path
     * runs and the extended block is not read.
     */
    private Rect2 modifier;
    /**
     * All four id arrays are filled only from the extended block; otherwise they stay null and the
     * random picks below return -1.
     */
    private short[] primaryIds;
    private short[] secondaryIds;
    private short[] randomTiers;
    private short[] randomLevels;
    /**
     * Set in prepare only when typeFlags bit 2 is on; when it is null, evaluate uses the
     * evaluating actor itself.
     */
    private BattleActor secondaryState;
    private short cooldown;
    private short minRange;
    /**
     * Starts at -1 and is replaced only when the extended block is read; it is returned by
     * getEffectId.
     */
    private int duration;
    private byte skillKind;
    private int seedValue;
    /**
     * A value of 0 makes skillIndex a fixed 1-based skill number; any other value makes it a
     * data-slot index.
     */
    private byte rangeType;
    private short skillIndex;
    private short param;
    private byte targetType;
    private short valueIndex;
    private short iconId;
    private short timing;
    private short castRange;
    private byte sideType;
    /**
     * Bit 512 makes read look up iconId from a system variable. The mask also supplies the skill
     * flags unless typeFlags bit 1 is set.
     */
    private short flagMask;
    /**
     * Bit 1 takes the skill flags from the actor, bit 2 selects pair mode and reads param instead
     * of sideType, and bit 4 is passed to useSkill.
     */
    private short typeFlags;
    private Effect[] beforeTargets;
    private Effect[] fallbackTargets;
    private Effect[] passiveTargets;
    private short baseId;
    /**
     * One static instance is shared by every SkillAction, so each getResult overwrites the
     * previous result and callers must use it before the next call.
     */
    private static Rect2 defaultResult = new Rect2();

    public SkillAction() {
        this.duration = -1;
        // Before and passive effects first register the first actor as a secondary object of the
        // second; the fallback callback skips that step.
        this.beforeCallback = new BattleActor.ActorCallback() {
            @Override
            public void invoke(final BattleActor battleActor, final ParamReader paramReader, final BattleActor battleActor2) {
                battleActor2.addSecondaryObject(battleActor);
                if (SkillAction.this.beforeTargets != null) {
                    for (final Effect effect : SkillAction.this.beforeTargets) {
                        effect.apply(battleActor, paramReader, battleActor2);
                    }
                }
            }
        };
        this.fallbackCallback = new BattleActor.ActorCallback() {
            @Override
            public void invoke(final BattleActor battleActor, final ParamReader paramReader, final BattleActor battleActor2) {
                if (SkillAction.this.fallbackTargets != null) {
                    for (final Effect effect : SkillAction.this.fallbackTargets) {
                        effect.apply(battleActor, paramReader, battleActor2);
                    }
                }
            }
        };
        this.passiveCallback = new BattleActor.ActorCallback() {
            @Override
            public void invoke(final BattleActor battleActor, final ParamReader paramReader, final BattleActor battleActor2) {
                battleActor2.addSecondaryObject(battleActor);
                if (SkillAction.this.passiveTargets != null) {
                    for (final Effect effect : SkillAction.this.passiveTargets) {
                        effect.apply(battleActor, paramReader, battleActor2);
                    }
                }
            }
        };
    }

    private BattleActor.ActorCallback beforeCallback;
    private BattleActor.ActorCallback fallbackCallback;
    private BattleActor.ActorCallback passiveCallback;

    /**
     * getEffectId, getHeight, getVersion and getWidth return duration, cooldown, minRange and
     * castRange as read from the extended block.
     */
    @Override
    public int getEffectId() {
        return this.duration;
    }

    @Override
    public short getHeight() {
        return this.cooldown;
    }

    @Override
    public short getVersion() {
        return this.minRange;
    }

    public Rect2 getResult() {
        // The stored area is left untouched because shifts are applied to the shared copy.
        this.modifier.copyTo(SkillAction.defaultResult);
        return SkillAction.defaultResult;
    }

    @Override
    public byte getFrameCount() {
        return 1;
    }

    @Override
    public Rect2 getTileAt(final int posX, final int posY, final short n) {
        final Rect2 result = this.getResult();
        // Mode 3 mirrors the box: posX becomes posX minus (posX + right()), using right() from
        // before the change; for example, posX 2 with right() 6 gives 2 - 8 = -6.
        if (n == 3) {
            final int n2 = result.posX + result.right();
            result.posX -= n2;
        }
        result.translate(posX, posY);
        return result;
    }

    @Override
    public short getWidth() {
        return this.castRange;
    }

    @Override
    public void read(final DataInputStream dataInputStream) throws Exception {
        // Fields are read in stream order, and the later reads depend on typeFlags, flagMask and
        // the area, so this order cannot change.
        this.baseId = dataInputStream.readShort();
        this.targetType = dataInputStream.readByte();
        this.valueIndex = dataInputStream.readShort();
        this.rangeType = dataInputStream.readByte();
        this.skillIndex = dataInputStream.readShort();
        this.timing = dataInputStream.readShort();
        this.flagMask = dataInputStream.readShort();
        this.typeFlags = dataInputStream.readShort();

        // Exactly one of param (short) or sideType (byte) is present in the record, chosen by
        // typeFlags bit 2.
        if (ScriptUtils.hasFlag(typeFlags, 2)) {
            param = dataInputStream.readShort();
        } else {
            sideType = dataInputStream.readByte();
        }

        if (ScriptUtils.hasFlag(flagMask, 512)) {
            final short n = dataInputStream.readShort();
            // The icon is resolved once at load time from gameData's system variables, so gameData
            // must already be set when read runs.
            iconId = (short) ((SystemVariable) gameData.getSystemVariates()[n]).getValue();
        } else {
            iconId = -1;
        }

        seedValue = dataInputStream.readInt();
        modifier = new Rect2();
        modifier.posX = dataInputStream.readShort();
        modifier.posY = dataInputStream.readShort();
        modifier.width = dataInputStream.readShort();
        modifier.height = dataInputStream.readShort();

        // With an empty area and no pair mode, cooldown, minRange and castRange stay 0, duration
        // stays -1 and the arrays stay null.
        if (!modifier.isEmpty() || ScriptUtils.hasFlag(typeFlags, 2)) {
            cooldown = dataInputStream.readShort();
            minRange = dataInputStream.readShort();
            castRange = dataInputStream.readShort();
            duration = dataInputStream.readInt();
            skillKind = dataInputStream.readByte();
            primaryIds = this.readShortArray(dataInputStream);
            secondaryIds = this.readShortArray(dataInputStream);
            randomTiers = this.readShortArray(dataInputStream);
            randomLevels = this.readShortArray(dataInputStream);
        }

        // The three effect lists are always read last and feed the before, fallback and passive
        // callbacks in that order.
        beforeTargets = Effect.readArray(dataInputStream);
        fallbackTargets = Effect.readArray(dataInputStream);
        passiveTargets = Effect.readArray(dataInputStream);
    }

    @Override
    public void prepare(final BattleActor battleActor) {
        super.prepare(battleActor);
        // baseId always resolves the first side; param resolves the second side only in pair mode,
        // which matches what read stored.
        defaultValue = findById(battleActor, baseId);
        if (ScriptUtils.hasFlag(typeFlags, 2)) {
            secondaryState = findById(battleActor, param);
        }

    }

    // Range type 0 uses a fixed 1-based skill index; otherwise the index is read from the actor's data slot.
    private Skill findSkillData(final BattleActor battleActor) {
        final com.elmeRen.reserveirIST.vGfy.binary.Loadable[] skillDatas = gameData.getSkillDatas();
        // For example, with a fixed index of 3 the skill is skillDatas[2], and 0 means no skill. A
        // slot value is used as a 0-based index, and -1 or any value past the end gives null.
        if (rangeType == 0) {
            if (skillIndex == 0) {
                return null;
            }
            return (Skill) skillDatas[skillIndex - 1];
        } else {
            final int n = battleActor.customData[skillIndex];
            if (n > -1 && n < skillDatas.length) {
                return (Skill) skillDatas[n];
            }
            return null;
        }
    }

    /**
     * Maps the target type to a stat of the actor; types 3 and 4 share stat 29, and any other type
     * yields 0, which makes the scaled amount 0.
     */
    private int resolveCount(final BattleActor battleActor, final byte b) {
        switch ((int) b) {
            case 0: {
                return battleActor.getStat(5);
            }
            case 1: {
                return battleActor.getStat(7);
            }
            case 2: {
                return battleActor.getStat(21);
            }
            case 4:
            case 3: {
                return battleActor.getStat(29);
            }
            default: {
                return 0;
            }
        }
    }

    @Override
    public int evaluate(final BattleActor battleActor) {
        // A type code of -1 means the resolved actor is not a group, so it is used directly as a
        // single actor.
        onStart(battleActor);
        final BattleActor battleActor2 = (defaultValue == null) ? battleActor : battleActor.resolve(defaultValue);
        final BattleActor battleActor3 = (secondaryState == null) ? battleActor : battleActor.resolve(secondaryState);
        final byte typeCode = BattleActor.getTypeCode(battleActor2);
        final byte typeCode2 = BattleActor.getTypeCode(battleActor3);
        final List<BattleActor> list = battleActor.getList(typeCode);
        final List<BattleActor> list2 = battleActor.getList(typeCode2);

        if (typeCode == -1 && typeCode2 == -1) {
            this.applyToTarget(battleActor2, battleActor3);
        } else {
            // Actors of both groups are paired by index; a side without a group uses its single actor.
            int n = 0;
            if (typeCode != -1) {
                // An empty or missing group ends evaluation without applying anything to either
                // side.
                if (list == null || list.size() <= 0) {
                    return 0;
                }
                if (list.size() > 0) {
                    n = list.size();
                }
            }

            if (typeCode2 != -1) {
                if (list2 == null || list2.size() <= 0) {
                    return 0;
                }
                // n is the smaller group size, so pairing stops at the end of the shorter group.
                if (n == 0 || n > list2.size()) {
                    n = list2.size();
                }
            }

            // For example, group sizes of 5 and 3 give n = 3, so only the first three pairs are
            // applied.
            for (int i = 0; i < n; ++i) {
                this.applyToTarget(
                    (list != null) ? list.get(i) : battleActor2,
                    (list2 != null) ? list2.get(i) : battleActor3
                );
            }
        }

        // The result is always 0, whatever was applied.
        return 0;
    }

    private void applyToTarget(final BattleActor battleActor, final BattleActor battleActor2) {
        // The skill is looked up from the first actor's data, and useSkill receives that actor's
        // timing slot value, or 0 when no skill was found.
        final Skill skillData = this.findSkillData(battleActor);

        battleActor.useSkill(skillData,
            (skillData == null) ? (short) 0 : (short) battleActor.customData[timing],
            ScriptUtils.hasFlag(typeFlags, 4));

        // The slot value is a percentage of the stat, using integer division: a stat of 250 at 40
        // gives 250*40/100 = 100. Only target type 2 skips adjust.
        final int n = battleActor.customData[valueIndex];
        int n2 = this.resolveCount(battleActor, targetType) * n / 100;
        if (targetType != 2) {
            n2 = battleActor.adjust(n2);
        }

        // Bit 2 is inverted, so hasFlag2 is true when that bit is clear.
        final short n3 = ScriptUtils.hasFlag(typeFlags, 1) ? battleActor.getSkillFlag() : flagMask;
        final boolean hasFlag = ScriptUtils.hasFlag(n3, 1);
        final boolean hasFlag2 = !ScriptUtils.hasFlag(n3, 2);
        final boolean hasFlag3 = ScriptUtils.hasFlag(n3, 4);
        final boolean hasFlag4 = ScriptUtils.hasFlag(n3, 8);
        final boolean hasFlag5 = ScriptUtils.hasFlag(n3, 16);
        final boolean hasFlag6 = ScriptUtils.hasFlag(n3, 32);
        final boolean hasFlag7 = ScriptUtils.hasFlag(n3, 64);
        final boolean hasFlag8 = ScriptUtils.hasFlag(n3, 128);
        final boolean hasFlag9 = ScriptUtils.hasFlag(n3, 1024);
        final boolean hasFlag10 = ScriptUtils.hasFlag(n3, 256);
        final boolean hasFlag11 = ScriptUtils.hasFlag(n3, 2048);
        final boolean hasFlag12 = ScriptUtils.hasFlag(n3, 4096);

        // Pair mode passes fixed values of -32768, -32768 and -1 where the area call passes
        // baseInfo entries. hasFlag10 comes before hasFlag9 here, and the order differs in the
        // area call, so keep each argument list as it is.
        if (ScriptUtils.hasFlag(typeFlags, 2)) {
            battleActor.performSkillPair(this, battleActor2,
                targetType, n2, n, iconId,
                -32768, -32768, (short) -1,
                hasFlag, hasFlag12,
                hasFlag2, hasFlag3, hasFlag4, hasFlag5, hasFlag6, hasFlag7,
                hasFlag8, hasFlag10, hasFlag9, hasFlag11,
                beforeCallback, fallbackCallback, passiveCallback);
            return;
        }

        // The self path passes no MapTileInfo; the area path passes this object, so the actor can
        // query getTileAt and the random picks.
        if (modifier.isEmpty()) {
            battleActor.performSkillSelf(sideType, targetType, n2, n, iconId,
                beforeCallback, fallbackCallback, passiveCallback,
                hasFlag, hasFlag12,
                hasFlag2, hasFlag3, hasFlag4, hasFlag5, hasFlag6, hasFlag7,
                hasFlag8, hasFlag10, hasFlag9, hasFlag11, seedValue);
        } else {
            battleActor.performSkill(this, sideType, targetType, n2, n,
                iconId, battleActor.baseInfo[7], battleActor.baseInfo[8], battleActor.baseInfo[14],
                hasFlag, hasFlag12,
                hasFlag2, hasFlag3, hasFlag4, hasFlag5, hasFlag6, hasFlag7,
                hasFlag8, hasFlag9, hasFlag10,
                true, false, hasFlag11,
                beforeCallback, fallbackCallback, passiveCallback, null, seedValue);
        }
    }

    private short[] readShortArray(final DataInputStream dataInputStream) throws Exception {
        // The length is a signed byte, so the array holds at most 127 entries, and a count of 0
        // yields an empty array rather than null.
        final byte byte1 = dataInputStream.readByte();
        final short[] array = new short[byte1];
        for (int i = 0; i < byte1; ++i) {
            array[i] = dataInputStream.readShort();
        }
        return array;
    }

    @Override
    public void release() {
        // Once released, the area and callbacks are null, so getResult, getTileAt and
        // applyToTarget cannot run on this instance.
        super.release();
        modifier = null;
        primaryIds = null;
        secondaryIds = null;
        randomTiers = null;
        randomLevels = null;
        beforeTargets = null;
        fallbackTargets = null;
        passiveTargets = null;
        beforeCallback = null;
        fallbackCallback = null;
        passiveCallback = null;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public short randomRightFrame() {
        // Each entry has an equal chance, because Math.random() in [0,1) times the length is
        // truncated to an index from 0 to length-1.
        return (randomTiers == null) ? -1 : this.randomTiers[(int) (Math.random() * randomTiers.length)];
    }

    @Override
    public short randomLeftFrame() {
        return (primaryIds == null) ? -1 : this.primaryIds[(int) (Math.random() * primaryIds.length)];
    }

    @Override
    public short randomDownFrame() {
        return (secondaryIds == null) ? -1 : secondaryIds[(int) (Math.random() * secondaryIds.length)];
    }

    @Override
    public short randomUpFrame() {
        return (randomLevels == null) ? -1 : this.randomLevels[(int) (Math.random() * randomLevels.length)];
    }

    @Override
    public byte getAttrLayer() {
        // Reads 0 unless the extended block was loaded.
        return skillKind;
    }
}

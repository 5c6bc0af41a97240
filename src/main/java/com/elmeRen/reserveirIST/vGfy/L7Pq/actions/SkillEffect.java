/*
 * Loads one skill-effect record from a binary stream and, when evaluated against a battle actor,
 * spawns effect instances through the shared Sprite processor. read fills the fields in stream
 * order, prepare resolves the actor references by id, and evaluate fans out over the resolved
 * actor or its group. Types 0, 1, 4 and 5 spawn effects per target and can store each spawn result
 * into an actor variable. Types 2 and 3 instead consume active MobileUnit instances and spawn
 * effects from their owners.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import static com.elmeRen.reserveirIST.script2.ScriptUtils.applyVariableOp;
import static com.elmeRen.reserveirIST.script2.ScriptUtils.hasFlag;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.binary.Skill;
import com.elmeRen.reserveirIST.vGfy.binary.SystemVariable;
import com.elmeRen.reserveirIST.vGfy.scripting.MobileUnit;
import com.elmeRen.reserveirIST.vGfy.scripting.Sprite;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCondition;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.engine.PlatformApi;

import java.io.DataInputStream;
import java.util.Iterator;
import java.util.List;

public class SkillEffect extends ScriptCondition implements Loadable {

    private short primaryTargetId;
    private byte grade;
    private short statIndex;
    private byte type;
    private byte variant;
    private short sourceIndex;
    private short targetIndex;
    private short subTargetId;
    private short flags;
    private short flags2;
    private int power;
    private boolean useExtendedFlags = false;
    private short linkedTargetId;
    private byte actionType;
    private short valueIndex;
    private byte ruleType;
    private short valueParam;
    private short customDataStart;
    private short endIndex;
    private byte skillIndexMode;
    private short skillIndex;
    private short secondaryIndex;
    private BattleActor linkedTarget;
    private Sprite processor;

    public SkillEffect() {
        // The processor is fetched once here and shared by every evaluation of this effect.
        processor = (Sprite) PlatformApi.resetEngineState().getAddin(9);
    }

    @Override
    public void read(DataInputStream dataStream) throws Exception {
        // Fields must be read in exactly this order because later reads depend on earlier values
        // (flags decides whether a variable index follows, type decides whether two custom-data
        // slots follow).
        primaryTargetId = dataStream.readShort();
        grade = dataStream.readByte();
        statIndex = dataStream.readShort();
        type = dataStream.readByte();
        variant = dataStream.readByte();
        sourceIndex = dataStream.readShort();
        targetIndex = dataStream.readShort();
        subTargetId = dataStream.readShort();
        flags = dataStream.readShort();
        flags2 = dataStream.readShort();
        power = dataStream.readInt();
        useExtendedFlags = dataStream.readBoolean();
        linkedTargetId = dataStream.readShort();
        actionType = dataStream.readByte();
        valueIndex = dataStream.readShort();
        ruleType = dataStream.readByte();
        // The value is captured from the system variable at load time and truncated to a short, so
        // later changes to that variable are not seen; -1 marks that no value was given.
        if (hasFlag(flags, 8)) {
            int flagIndex = dataStream.readShort();
            SystemVariable var = (SystemVariable) gameData.getSystemVariates()[flagIndex];
            valueParam = (short)var.getValue();
        } else {
            valueParam = -1;
        }

        // Only types 1 and 5 carry the two slot indices; for other types they stay 0 and are never
        // used.
        if (type == 1 || type == 5) {
            customDataStart = dataStream.readShort();
            endIndex = dataStream.readShort();
        }

        skillIndexMode = dataStream.readByte();
        skillIndex = dataStream.readShort();
        secondaryIndex = dataStream.readShort();
    }

    @Override
    public void prepare(BattleActor trigger) {
        super.prepare(trigger);
        defaultValue = findById(trigger, primaryTargetId);
        linkedTarget = findById(trigger, linkedTargetId);
    }

    @Override
    public int evaluate(BattleActor trigger) {
        // A type code other than -1 means the resolved actor stands for a group, so each list
        // member is processed as a host with the group actor as source. The return value is always
        // 0.
        onStart(trigger);
        BattleActor actor = defaultValue != null ? trigger.resolve(defaultValue) : trigger;
        byte fieldType = BattleActor.getTypeCode(actor);
        int count;
        if (fieldType != -1) {
            List list = actor.getList(fieldType);
            if (list == null) {
                count = 0;
            } else {
                count = list.size();
            }

            for (int i = 0; i < count; ++i) {
                BattleActor obj = (BattleActor) list.get(i);
                applyToTarget(actor, obj);
            }
        } else {
            applyToTarget(actor, actor);
        }

        return 0;
    }

    private void applyToTarget(BattleActor source, BattleActor host) {
        // Types 0, 1, 4 and 5 take the direct path; every other type goes through the
        // unit-instance scan, where only 2 and 3 have any effect.
        if (type != 0 && type != 1 && type != 4 && type != 5) {
            applyToHitTargets(source, host, type);
        } else {
            // Integer.MIN_VALUE marks the range as unset; types 1 and 5 replace both ends with
            // values read from the host's custom-data slots.
            int startIndex = -2147483648;
            int endIdx = -2147483648;
            if (type == 1 || type == 5) {
                startIndex = host.getCustomData(customDataStart);
                endIdx = host.getCustomData(endIndex);
            }

            BattleActor subTarget = null;
            if (subTargetId != -1) {
                subTarget = findById(host, subTargetId);
            }

            byte subType = BattleActor.getTypeCode(subTarget);
            if (subType != -1) {
                // A grouped sub-target is expanded from the source's list, not the host's, so
                // every member of that list is paired with the same host.
                List subList = source.getList(subType);
                int count = subList == null ? 0 : subList.size();

                for (int i = 0; i < count; ++i) {
                    BattleActor obj = (BattleActor) subList.get(i);
                    applyToSubTarget(source, host, obj, startIndex, endIdx);
                }

            } else {
                applyToSubTarget(source, host, subTarget, startIndex, endIdx);
            }
        }
    }

    private void applyToSubTarget(BattleActor source, BattleActor host, BattleActor resolvedTarget, int startIndex, int endIdx) {
        // The effect is spawned even when flags lack mask 2; that mask only decides whether the
        // returned value is also written into actor variables.
        int value = calculateEffect(host, resolvedTarget, startIndex, endIdx);
        if (hasFlag(flags, 2)) {
            // The write target is resolved from the host; if it is a group, its members are taken
            // from the source's list and each receives the same value.
            BattleActor actor = linkedTarget != null ? host.resolve(linkedTarget) : host;
            byte fieldType = BattleActor.getTypeCode(actor);
            int count;
            if (fieldType != -1) {
                List list = source.getList(fieldType);
                if (list == null) {
                    count = 0;
                } else {
                    count = list.size();
                }

                for (int i = 0; i < count; ++i) {
                    BattleActor obj = (BattleActor) list.get(i);
                    applyFlagEffect(obj, value);
                }
            } else {
                applyFlagEffect(actor, value);
            }
        }
    }

    private void applyFlagEffect(BattleActor source, int value) {
        // actionType and ruleType choose how applyVariableOp combines value with the variable at
        // valueIndex.
        applyVariableOp(source, actionType, valueIndex, value, ruleType);
    }

    private int calculateEffect(BattleActor source, BattleActor target, int startIndex, int endIndex) {
        // -32768 means no stat value; only types 4 and 5 read one from the host's custom data at
        // statIndex, truncated to a short.
        short skillValue = -32768;
        if (type == 4 || type == 5) {
            skillValue = (short) source.customData[statIndex];
        }

        short skillFlags = source.getSkillFlag();
        boolean hit;
        boolean dodgeable;
        boolean hiddenDmg;
        boolean canN;
        boolean excludeInvincible;
        boolean onlyN;
        boolean ignoreDefense;
        boolean notTaget;
        boolean onlyTagetGroup;
        boolean hiddenGlobal;
        boolean excludeBig;
        boolean alternateMode;
        // The extended mode takes these options from the actor, otherwise from this effect's flags
        if (useExtendedFlags) {
            hit = hasFlag(skillFlags, 1);
            excludeInvincible = hasFlag(skillFlags, 4096);
            canN = hasFlag(skillFlags, 2);
            onlyN = hasFlag(skillFlags, 4);
            ignoreDefense = hasFlag(skillFlags, 8);
            notTaget = hasFlag(skillFlags, 16);
            excludeBig = hasFlag(skillFlags, 32);
            hiddenGlobal = hasFlag(skillFlags, 64);
            dodgeable = hasFlag(skillFlags, 128);
            onlyTagetGroup = hasFlag(skillFlags, 256);
            alternateMode = hasFlag(skillFlags, 1024);
            hiddenDmg = hasFlag(skillFlags, 2048);
        } else {
            hit = hasFlag(flags, 16);
            excludeInvincible = hasFlag(flags, 32768);
            canN = hasFlag(flags, 32);
            onlyN = hasFlag(flags, 64);
            ignoreDefense = hasFlag(flags, 128);
            notTaget = hasFlag(flags, 256);
            excludeBig = hasFlag(flags, 512);
            hiddenGlobal = hasFlag(flags, 1024);
            dodgeable = hasFlag(flags, 2048);
            onlyTagetGroup = hasFlag(flags, 4096);
            alternateMode = hasFlag(flags, 8192);
            hiddenDmg = hasFlag(flags, 16384);
        }
        boolean flipFlopYValue = hasFlag(flags2, 1);
        boolean noPopup = hasFlag(flags2, 4);
        // The skill is resolved before the switch, and the secondary value at secondaryIndex is
        // read from custom data only when a skill was found; otherwise 0 is passed.
        Skill skillType = resolveSkillData(source);
        switch (variant) {
            case 0:
                // Variant 0 passes sourceIndex and targetIndex as literal values.
                return processor.spawnFromDef(sourceIndex, targetIndex, startIndex, endIndex, source, target, grade, skillValue, valueParam, hasFlag(flags, 1),
                        hasFlag(flags, 4), hit, excludeInvincible, canN, onlyN, ignoreDefense, notTaget, excludeBig, hiddenGlobal, dodgeable, onlyTagetGroup, alternateMode,
                        hiddenDmg, false, flipFlopYValue, power, skillType, skillType != null ? (short) source.customData[secondaryIndex] : 0, noPopup);
            case 1:
                // Variant 1 uses sourceIndex and targetIndex as slots in the host's custom data
                // and passes the values stored there.
                return processor.spawnFromDef(source.customData[sourceIndex], source.customData[targetIndex], startIndex, endIndex, source, target, grade, skillValue,
                        valueParam, hasFlag(flags, 1), hasFlag(flags, 4), hit, excludeInvincible, canN, onlyN, ignoreDefense, notTaget, excludeBig, hiddenGlobal, dodgeable,
                        onlyTagetGroup, alternateMode, hiddenDmg, false, flipFlopYValue, power, skillType, skillType != null ? (short) source.customData[secondaryIndex] : 0, noPopup);
            default:
                // Any other variant spawns nothing and yields 0.
                return 0;
        }
    }

    /**
     * Each matching active instance is deactivated before its effect is computed, so it is
     * consumed once per scan. The probe's owner becomes the effect source, and its getHeight2 and
     * getWidth3 values serve as the start and end of the range. Spawn results are discarded here,
     * so the variable write-back is never applied.
     */
    private void applyToHitTargets(BattleActor source, BattleActor host, byte hitType) {
        BattleActor subTarget = null;
        if (subTargetId != -1) {
            subTarget = findById(host, subTargetId);
        }

        Iterator iterator = processor.getInstances().iterator();

        // Hit type 2 handles active units whose owner the host ignores, hit type 3 the others
        while (iterator.hasNext()) {
            MobileUnit probe = (MobileUnit) iterator.next();
            if (probe.getActive()) {
                BattleActor probeOwner = probe.getOwner();
                int i;
                byte subType;
                // With type 2, units whose owner the host ignores are consumed; with type 3, the
                // rest. For any other type, the loop visits every instance but changes nothing.
                if (hitType == 2) {
                    if (host.isIgnoring(probeOwner)) {
                        probe.setActive(false);
                        subType = BattleActor.getTypeCode(subTarget);
                        if (subType != -1) {
                            // Group members come from the source passed in, not from the probe's
                            // owner.
                            List hitOwnerGroup = source.getList(subType);
                            int count = hitOwnerGroup == null ? 0 : hitOwnerGroup.size();

                            for (i = 0; i < count; ++i) {
                                BattleActor obj = (BattleActor) hitOwnerGroup.get(i);
                                calculateEffect(probeOwner, obj, probe.getHeight2(), probe.getWidth3());
                            }
                        } else {
                            calculateEffect(probeOwner, subTarget, probe.getHeight2(), probe.getWidth3());
                        }
                    }
                } else if (hitType == 3 && !host.isIgnoring(probeOwner)) {
                    probe.setActive(false);
                    subType = BattleActor.getTypeCode(subTarget);
                    if (subType != -1) {
                        List hitOwnerGroup = source.getList(subType);
                        int count = hitOwnerGroup == null ? 0 : hitOwnerGroup.size();

                        for (i = 0; i < count; ++i) {
                            BattleActor obj = (BattleActor) hitOwnerGroup.get(i);
                            calculateEffect(probeOwner, obj, probe.getHeight2(), probe.getWidth3());
                        }
                    } else {
                        calculateEffect(probeOwner, subTarget, probe.getHeight2(), probe.getWidth3());
                    }
                }
            }
        }

    }

    private Skill resolveSkillData(BattleActor source) {
        com.elmeRen.reserveirIST.vGfy.binary.Loadable[] skillTypes = gameData.getSkillDatas();
        // Mode 0 holds a 1-based skill index (0 means none); other modes read the index from the actor's custom data
        if (skillIndexMode == 0) {
            // Example: skillIndex 3 selects skillTypes[2]; skillIndex 0 yields no skill.
            return skillIndex == 0 ? null : (Skill) skillTypes[skillIndex - 1];
        } else {
            // The stored value is used as a 0-based index; a value below 0 or not below the table
            // length yields null. With four skills, for example, a stored 4 returns null.
            int value = source.customData[skillIndex];
            return value > -1 && value < skillTypes.length ? (Skill) skillTypes[value] : null;
        }
    }

    @Override
    public String toString() {
        // Adds nothing to the parent's text.
        return super.toString();
    }
}

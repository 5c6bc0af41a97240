/*
 * Static helpers that script commands use to change game values. applyVariableOp picks a storage
 * area by target and combines its current value with an operand through applyOp, or changes
 * inventory counts directly for goods and equipment. applyRandomOp is a parallel combiner whose
 * operand can be drawn at random. The rest substitute the player name into text, search boxed
 * lists, swap paired codes and test or edit 16-bit flag words. The state they touch lives in the
 * actor, the game database or the current inventory; the class holds none.
 */
package com.elmeRen.reserveirIST.script2;

import com.elmeRen.reserveirIST.vGfy.binary.Consumable;
import com.elmeRen.reserveirIST.vGfy.binary.GameDatabase;
import com.elmeRen.reserveirIST.vGfy.binary.Stat;
import com.elmeRen.reserveirIST.vGfy.binary.SystemVariable;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.scene.actor.Inventory2;
import com.elmeRen.reserveirIST.engine.PlatformApi;

import java.util.List;

/**
 * Utility methods for common script operations.
 */
public final class ScriptUtils {

    /**
     * Replaces every literal occurrence of "playerName" with the name from the object
     * PlatformApi.resetEngineState() returns; that call is made only when the token is present. A
     * null text throws at contains.
     */
    public static String replacePlayerName(String text) {
        if (text.contains("playerName")) {
            String playerName = PlatformApi.resetEngineState().getPlayerName();
            return text.replace("playerName", playerName);
        }
        return text;
    }

    /**
     * index selects the slot in the store chosen by target. For most stores the current value and
     * the operand value go to applyOp in that order, so operation 0 adds, 1 sets and 2 subtracts.
     * Targets outside 0 to 8 do nothing.
     */
    public static void applyVariableOp(BattleActor actor, byte target, short index, int value, byte operation) {
        switch (target) {
            case 0: // Base
                int baseValue = actor.baseInfo[index];
                // The result is cast to short, so it wraps outside -32768 to 32767; for example,
                // 30000 plus 5000 stores -30536.
                actor.setBaseInfo(index, (short) applyOp(operation, baseValue, value));
                break;
            case 1: // Properties
                int propValue = actor.props[index];
                actor.setProperty(index, applyOp(operation, propValue, value));
                break;
            case 2: // CustomData
                int customValue = actor.customData[index];
                actor.customData[index] = applyOp(operation, customValue, value);
                break;
            case 3: // SystemVariable
                SystemVariable systemVariable = PlatformApi.resetEngineState().getGameDataAddin().getSystemVariate(index);
                systemVariable.setValue(applyOp(operation, systemVariable.getValue(), value));
                break;
            case 4: // Task
                Stat task = PlatformApi.resetEngineState().getGameDataAddin().getTask(index);
                // Task values get the same short cast and wrap the same way.
                task.setValue((short) applyOp(operation, task.getValue(), value));
                break;
            case 5: // FlagValue
                int flagValue = actor.getFlagValue(index);
                actor.setFlagValue(index, applyOp(operation, flagValue, value));
                break;
            case 6: { // Goods
                GameDatabase gameDataAddin = PlatformApi.resetEngineState().getGameDataAddin();
                Inventory2 inventoryAddin = WorldMap.getCurrentObject();
                Consumable goods = gameDataAddin.getGoods(index);
                // Goods don't use applyOp. Operation 0 adds value. Operation 1 sets the count by
                // adding its difference from goods.getCount(), so a count of 3 and a value of 10
                // adds 7. Operation 2 removes value, and other operations change nothing.
                if(operation == 0) {
                    inventoryAddin.addGoods(index, value);
                } else if(operation == 1) {
                    inventoryAddin.addGoods(index, value - goods.getCount());
                } else if(operation == 2) {
                    inventoryAddin.addGoods(index, -value);
                }
            }
            break;
            case 7: { // Equipment
                Inventory2 inventoryAddin = WorldMap.getCurrentObject();
                // Equipment supports only adding (0) and removing (2); any other operation,
                // including 1, leaves the inventory unchanged.
                if(operation == 0) {
                    inventoryAddin.addEquipment(index, value);
                } else if(operation == 2) {
                    inventoryAddin.addEquipment(index, -value);
                }
            }
            break;
            case 8: // Unified CustomData
                int uniCustomValue = actor.unifiedCustomData[index];
                actor.unifiedCustomData[index] = applyOp(operation, uniCustomValue, value);
                break;
            default:
                break;
        }
    }

    /**
     * Combines value with an operand. Cases 0, 1 and 4 use min as the operand, while cases 2, 3
     * and 5 draw a random integer from min to max inclusive. Cases 6 and 9 cap value at min, and 7
     * and 8 raise it to at least min. Unlisted operations return value unchanged.
     */
    public static int applyRandomOp(byte operation, int value, int min, int max) {
        switch (operation) {
            case 0:
                value += min;
                break;
            case 1:
                value = min;
                break;
            case 2:
                // Math.random() lies in [0,1), so with min 2 and max 5 the product lies in [0,4);
                // adding 2 and truncating gives 2, 3, 4 or 5.
                value = (int) (Math.random() * ((double) (max - (min - 1))) + (double) min);
                break;
            case 3:
                value += (int) (Math.random() * ((double) (max - (min - 1))) + (double) min);
                break;
            case 4:
                value -= min;
                break;
            case 5:
                value -= (int) (Math.random() * ((double) (max - (min - 1))) + (double) min);
                break;
            case 6:
                if(value > min) {
                    value = min;
                }
                break;
            case 7:
                if(value < min) {
                    value = min;
                }
                break;
            case 8:
                if(min > value) {
                    value = min;
                }
                break;
            case 9:
                if(min < value) {
                    value = min;
                }
                break;
        }
        return value;
    }

    /**
     * Each element is unboxed for the comparison, so a null element throws. Returns true at the
     * first match and false for an empty list.
     */
    public static boolean containsInt(List<Integer> arr, int t) {
        for (int i = 0; i < arr.size(); i++) {
            if (t == arr.get(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same linear search as containsInt, for Short elements and with the same unboxing.
     */
    public static boolean containsShort(List<Short> arr, short targetValue) {
        int i = 0;

        while (i < arr.size()) {
            if (targetValue == arr.get(i)) {
                return true;
            } else{
                ++i;
            }
        }

        return false;
    }

    /**
     * Swaps the pairs 0 and 1, and 2 and 3; every other code maps to -1.
     */
    public static byte mapCode(byte code) {
        switch(code) {
            case 0:
                return 1;
            case 1:
                return 0;
            case 2:
                return 3;
            case 3:
                return 2;
            default:
                return (byte)-1;
        }
    }

    /**
     * value is the current value and previousValue is the operand. 0 adds, 1 replaces, 2
     * subtracts, 3 and 6 keep the smaller of the two, and 4 and 5 keep the larger. Example: value
     * 7, operand 4 and operation 3 give 4. Other operations return value unchanged, and additions
     * wrap on int overflow.
     */
    public static int applyOp(byte operation, int value, int previousValue) {
        switch (operation) {
            case 0:
                value += previousValue;
                break;
            case 1:
                value = previousValue;
                break;
            case 2:
                value -= previousValue;
                break;
            case 3:
                if(value > previousValue) {
                    value = previousValue;
                }
                break;
            case 4:
                if(value < previousValue) {
                    value = previousValue;
                }
                break;
            case 5:
                if(previousValue > value) {
                    value = previousValue;
                }
                break;
            case 6:
                if(previousValue < value) {
                    value = previousValue;
                }
                break;
        }
        return value;
    }

    public static boolean hasFlag(short flags, int mask) {
        // Masking flags with 0xFFFF stops sign extension: for flags 0x8000 only bit 15 is set, so
        // mask bits above 15 never match.
        return ((flags & 0xFFFF) & mask) != 0;
    }

    public static short setFlag(short flags, int mask) {
        // Bits of mask above 15 are dropped before the OR, so mask 0x10001 sets only bit 0.
        int integerMask = mask & 0xFFFF;
        return (short) (flags | (short)integerMask);
    }

    public static short clearFlag(short flags, int mask) {
        int integerMask = mask & 0xFFFF;
        // The complement is taken on the 16-bit mask, so only the masked low bits are cleared and
        // the rest of flags is kept.
        return (short) (flags & (short)(~integerMask));
    }
}

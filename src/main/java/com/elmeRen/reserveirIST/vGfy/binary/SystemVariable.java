/*
 * Stores one game-wide integer variable or integer array. Its kind and array size come from a
 * definition stream in readFrom, and its contents are saved with writeTo and restored with read.
 * Kinds up to 2 hold a single value and kinds 3 and above an array; each accessor throws when used
 * on the other shape. Two static counters, shared by every instance, tally the kinds as
 * definitions are read.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.elmeRen.common.io.Saveable;

/**
 * 游戏内部全局变量存储
 *
 */
public final class SystemVariable
        implements com.elmeRen.common.io.Loadable, Saveable, Loadable {
    /**
     * Incremented for kinds 1 and 4, while typeZeroCount takes 0 and 3; kind 2 and other kinds go
     * to neither, and nothing shown resets them, so reading the definitions twice doubles the
     * totals.
     */
    private static int typeOneCount;
    private static int typeZeroCount;
    /**0,1,2：普通变量  3,4：数组*/
    private byte kind;
    private int value;
    /**
     * 保存的事数组类型的值
     */
    private int[] values;

    public static int getTypeOneCount() {
        return typeOneCount;
    }

    public static int getTypeZeroCount() {
        return typeZeroCount;
    }

    /**
     * 最简化的构造函数
     */
    protected SystemVariable(GameDatabase loader) {
    }

    @Override
    public Loadable readFrom(DataInputStream input) throws Exception {
        this.kind = input.readByte();
        switch (kind) {
            case 0:
                typeZeroCount++;
                break;
            case 1:
                typeOneCount++;
                break;
            case 3:
                typeZeroCount++;
                break;
            case 4:
                typeOneCount++;
                break;
            default:
                break;
        }
        // Only array kinds carry a length in the definition, read as a short; a negative length
        // makes the allocation throw.
        if (kind >= 3) {
            values = new int[input.readShort()];
        }
        return this;
    }

    public byte getKind() {
        return kind;
    }

    /**
     * 将当前的变量静空一下
     */
    public void reset() {
        // Arrays are zeroed in place, so a caller holding the array from getValues sees the
        // change.
        if (kind > 2) {
            for (int i = 0; i < values.length; i++) {
                values[i] = 0;
            }
        } else {
            this.value = 0;
        }
    }

    public int getValue() {
        if (kind > 2) {
            throw new RuntimeException("getValue()不能获取数组数据");
        }
        return value;
    }

    public int getValue(int id) {
        if (kind < 3) {
            throw new RuntimeException("getValue(id)不能获取单个系统变量数据");
        }
        return values[id];
    }

    public int[] getValues() {
        if (kind < 3) {
            throw new RuntimeException("getValues()不能获取单个系统变量数据");
        }
        return values;
    }

    public void setValue(int value) {
        if (kind > 2) {
            throw new RuntimeException("setValue(value)不能设置数组数据");
        }
        this.value = value;
    }

    public void setValue(int id, int value) {
        if (kind < 3) {
            throw new RuntimeException("setValue(id,value)不能设置单个系统变量数据");
        }
        values[id] = value;

    }

    public void addValue(int n) {
        if (kind > 2) {
            throw new RuntimeException("addValue(value)不能设置数组数据");
        }
        value += n;
    }

    public void addValue(int id, int n) {
        if (kind < 3) {
            throw new RuntimeException("addValue(id,value)不能设置单个系统变量数据");
        }
        values[id] += n;
    }

    @Override
    public void writeTo(DataOutputStream output) throws Exception {
        if (kind <= 2) {
            output.writeInt(value);
        } else {
            // Array records are length-prefixed so read can skip saved entries that no longer fit.
            output.writeShort(values.length);
            for (int i : values) {
                output.writeInt(i);
            }
        }
    }

    @Override
    public void read(DataInputStream input) throws Exception {
        if (kind <= 2) {
            value = input.readInt();
        } else {
            // The saved length may differ from the defined one. Extra saved ints are read and
            // discarded to keep the stream aligned, and slots past the saved length keep their old
            // values; e.g. 5 saved into 3 slots reads 5 ints and keeps the first 3.
            short len = input.readShort();
            for (int i = 0; i < len; i++) {
                if (i < values.length) {
                    values[i] = input.readInt();
                } else {
                    input.readInt();
                }
            }
        }
    }

    @Override
    public void release() {
        // After this, reset, writeTo, read and the indexed accessors fail on an array kind.
        values = null;
    }

}

/*
 * Script action carrying a record of object attributes plus a list of nested script commands, all
 * loaded from the action stream. read decodes the fixed fields, resolves a text id into the name,
 * and loads each nested command in turn. perform hands the whole action to the message box module
 * of scene 9 and switches to that scene. The getters expose the decoded values to that module, and
 * flag bits 0x1, 0x2 and 0x4 back isHidden, isLocked and isVisible. release drops the name and
 * clears every nested command.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.bridge.ScriptCommand;
import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.actions.MessageBox;
import com.elmeRen.reserveirIST.script2.ScriptUtils;

import java.io.DataInputStream;

public class ObjectCommand extends Action {
    @Override
    public void read(DataInputStream in) throws Exception {
        flags2 = in.readShort();
        id2 = in.readShort();
        count3 = in.readInt();
        type = in.readByte();
        kind = in.readByte();
        level = in.readShort();
        slot = in.readShort();
        group = in.readShort();
        int textID = in.readInt();
        priority = in.readShort();
        // The name is resolved once during read rather than on each display, so the engine's text
        // table must be available while scripts load.
        name = PlatformApi.resetEngineState().getText(textID);

        short objectCount = in.readShort();
        // With a zero or negative count, objects stays null, so getObjects can return null.
        if (objectCount > 0) {
            objects = new ScriptCommand[objectCount];
            for (int i = 0; i < objectCount; i++) {
                objects[i] = new ScriptCommand();
                objects[i].load(in);
            }
        }
    }

    @Override
    public byte perform(ScriptState state) {
        PlatformApi engine = PlatformApi.resetEngineState();
        ((MessageBox) engine.getSceneModule(9)).show(this);
        engine.switchScene(9);
        // Flag bit 0x8 makes the action set the script engine's type to 1 and finish with 0;
        // without that bit it returns 1.
        if (ScriptUtils.hasFlag(flags2, 0x8)) {
            scriptEngine.setScriptType((byte) 1);
            return 0;
        }
        return 1;
    }

    public ScriptCommand[] getObjects() {
        return objects;
    }

    @Override
    public void release() {
        super.release();
        name = null;
        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
                objects[i].clear();
                objects[i] = null;
            }
            objects = null;
        }
    }

    public short getId() {
        return id2;
    }

    public int getCount2() {
        return count3;
    }

    public byte getType() {
        return type;
    }

    public byte getKind() {
        return kind;
    }

    public short getLevel() {
        return level;
    }

    public short getSlot() {
        return slot;
    }

    public short getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public boolean isHidden() {
        return ScriptUtils.hasFlag(flags2, 0x1);
    }

    public boolean isLocked() {
        return ScriptUtils.hasFlag(flags2, 0x2);
    }

    public boolean isVisible() {
        return ScriptUtils.hasFlag(flags2, 0x4);
    }

    public short getPriority() {
        return priority;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private short flags2;
    private short id2;
    private int count3;
    private byte type;
    private byte kind;
    private short level;
    private short slot;
    private short group;
    private short priority;
    private String name;
    private ScriptCommand[] objects;
}

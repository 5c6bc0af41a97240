/*
 * A persisted record of a key, a name, a tag and a checksum, read and written through RecordBase
 * as four UTF strings in a fixed order. When no stored record loads, a fresh key is made and the
 * text fields are emptied.
 */
package com.elmeRen.reserveirIST.vGfy.update;

import com.elmeRen.reserveirIST.record.RecordBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class UpdateRecord extends RecordBase {





    private String recordKey; // 构造跟id

    private String recordName;

    /**
     * 标签
     */
    private String tag = "";
    /**
     * 校验信息
     */
    private String checksum = "";



    private void reset(boolean isNew) {
        recordName = "";
        checksum = "";
        tag = "";
        if (isNew) {
            // The key joins a random UUID and the archive record id cast to int. For example, a
            // UUID and id 3 give the UUID followed by _3.
            recordKey = application.randomUuid() + "_" + (int) gameContext.getGameArchiveRecordID();
        }
    }

    @Override
    public boolean loadRecord() {
        boolean b = super.loadRecord();
        if (!b) {
            reset(true);
        }
        return b;
    }

    public String getRecordKey() {
        return recordKey;
    }

    public String getRecordName2() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
        // Each rename is saved at once.
        saveRecord();
    }


    @Override
    protected String getRecordName() {
        return ".b4";
    }

    @Override
    public void release() {
        super.release();
        recordKey = null;
        recordName = null;
        tag = null;
        checksum = null;
    }

    @Override
    public void read(DataInputStream dis)
            throws Exception {
        recordKey = dis.readUTF();
        recordName = dis.readUTF();
        tag = dis.readUTF();
        checksum = dis.readUTF();
    }

    @Override
    public void writeTo(DataOutputStream dos)
            throws Exception {
        // writeUTF throws on null, so writing after release fails, and the order here must match
        // read.
        dos.writeUTF(recordKey);
        dos.writeUTF(recordName);
        dos.writeUTF(tag);
        dos.writeUTF(checksum);
    }


}

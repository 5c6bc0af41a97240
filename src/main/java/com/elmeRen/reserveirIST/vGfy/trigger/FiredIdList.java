/*
 * Persists the ids of completed trigger groups as a count followed by that many ints. On load it
 * marks each group whose id was saved as finished, so that group is not offered again. A new
 * completion is appended and the whole list is rewritten at once.
 */
package com.elmeRen.reserveirIST.vGfy.trigger;

import com.elmeRen.reserveirIST.record.RecordBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FiredIdList extends RecordBase {
    private TriggerGroup[] groups;
    private List<Integer> firedIds;

    public FiredIdList(final TriggerGroup[] groups) {
        this.groups = groups;
        // Must exist before ensureRecord runs, since ensureRecord skips everything while the list
        // is null.
        this.firedIds = new ArrayList<Integer>();
        this.ensureRecord();
    }

    public void readRecordBytes(final int id) {
        // There is no duplicate check: each call appends the id and rewrites the full record.
        this.firedIds.add(id);
        this.saveRecord();
    }

    @Override
    public void ensureRecord() {
        if (this.firedIds != null) {
            // Cleared first so that a repeated load does not append the saved ids a second time.
            this.firedIds.clear();
            // The superclass reads the saved record, which fills firedIds through read.
            super.ensureRecord();
            for (final int id : this.firedIds) {
                for (final TriggerGroup group : this.groups) {
                    if (group.matchesId(id)) {
                        group.finish();
                    }
                }
            }
        }
    }

    @Override
    public void read(final DataInputStream stream) throws Exception {
        for (int count = stream.readInt(), i = 0; i < count; ++i) {
            final int id = stream.readInt();
            this.firedIds.add(id);
        }
    }

    @Override
    public void writeTo(final DataOutputStream stream) throws Exception {
        stream.writeInt(this.firedIds.size());
        for (final int id : this.firedIds) {
            stream.writeInt(id);
        }
    }

    @Override
    public void release() {
        super.release();
        this.firedIds.clear();
        this.firedIds = null;
        this.groups = null;
    }

    @Override
    protected String getRecordName() {
        return ".b5";
    }
}

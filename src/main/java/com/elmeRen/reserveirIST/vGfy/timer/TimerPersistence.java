/*
 * Stores the TimerManager singleton's timers in the record named by getRecordName as a count
 * followed by each timer's CountdownTimer.writeTo fields. read replays these entries through
 * getOrCreateTimer.
 */
package com.elmeRen.reserveirIST.vGfy.timer;

import com.elmeRen.reserveirIST.record.RecordBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Iterator;
import java.util.Map;

public class TimerPersistence extends RecordBase {

	@Override
	public void ensureRecord() {
		// Empties the manager's timers before the base class prepares the record.
		TimerManager.getInstance().clearAll();
		super.ensureRecord();
	}

	@Override
	public void read(DataInputStream fIS) throws Exception {
		int count = fIS.readInt();
		TimerManager timerManager = TimerManager.getInstance();
		for (int i=0; i < count; i++) {
			int timerId = fIS.readInt();
			int value = fIS.readInt();
			boolean repeat = fIS.readBoolean();
			int seconds = fIS.readInt();
			long startTime = fIS.readLong();
			String resourceKey = fIS.readUTF();
			// The saved startTime is passed through, so the countdown resumes from its original
			// start, and a saved startTime of 0 comes back stopped.
			timerManager.getOrCreateTimer(timerId, seconds, repeat, value, startTime, resourceKey);
		}
	}

	@Override
	public void writeTo(DataOutputStream fOS) throws Exception {
		Map<Integer, CountdownTimer> timers = TimerManager.getInstance().getTimers();
		// When the manager has no map, nothing is written, not even the count.
		if (timers != null) {
			fOS.writeInt(timers.size());
			Iterator<Map.Entry<Integer, CountdownTimer>> it = timers.entrySet().iterator();
			while(it.hasNext()) {
				Map.Entry<Integer, CountdownTimer> entry = it.next();
				entry.getValue().writeTo(fOS);
			}
		}
	}

	@Override
	protected String getRecordName() {
		return ".b6";
	}

}

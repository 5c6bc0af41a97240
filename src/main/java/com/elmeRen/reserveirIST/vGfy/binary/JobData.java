/*
 * Holds one job-table record: a job id byte, start and max level shorts and a next-job index,
 * followed by the curve table data read by the superclass. getNextJob resolves that index against
 * table 13 of the database passed to the constructor.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import java.io.DataInputStream;

public final class JobData extends CurveTable {

	private byte jobId;//职业ID//字节

	private short startLevel;//开始等级//短

	private short maxLevel;//最大等级//短

	private short nextJobIndex;//下一职业ID//短

	private GameDatabase dataSource;

	protected JobData(GameDatabase gameData) {
		super(false);
		this.dataSource = gameData;
	}

	@Override
	public Loadable readFrom(DataInputStream in) throws Exception {
		jobId = in.readByte();
		startLevel = in.readShort();
		maxLevel = in.readShort();
		nextJobIndex = in.readShort();
		// The stream stores the index plus one, so a stored 0 becomes -1 and a stored 3 becomes 2.
		nextJobIndex -= 1;// 如果是-1表示最终职业
		// Own fields come first here, so the curve data follows them in the stream.
		super.readFrom(in);
		return this;
	}

	public byte getJobID() {
		return jobId;
	}

	public short getStartLevel() {
		return startLevel;
	}

	public short getMaxLevel() {
		return maxLevel;
	}

	/**
	 * 下一职业ID
	 * 
	 */
	public GlyphFrame getNextJob() {
		if (nextJobIndex == -1) {
			return null;
		}
		// Looks up table 13, the GlyphFrame records, not this job table.
		return (GlyphFrame) dataSource.getTable13Datas()[nextJobIndex];
	}

	@Override
	public void release() {
		super.release();
	}
}

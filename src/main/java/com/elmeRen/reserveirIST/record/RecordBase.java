/*
 * Stores a subclass's state as one record per archive id in a RecordStore named by getRecordName.
 * saveRecord serializes it through writeTo and writes the bytes under the engine's current archive
 * id, and loadRecord reads those bytes back and hands them to read. Construction registers the
 * instance as a load listener, then loads its record, saving a fresh one from current state when
 * none can be read. In debug mode each save is also copied to a file under /record/, and a missing
 * store entry falls back to that file.
 */
package com.elmeRen.reserveirIST.record;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.common.io.Loadable;
import com.elmeRen.common.io.Saveable;
import com.elmeRen.reserveirIST.config.GameFlags;
import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reservoirIST.canvas.RecordStore;
import com.elmeRen.reservoirIST.headIST.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public abstract class RecordBase implements Loadable, Saveable, Lifecycle {
	protected GameEngine gameContext;
	protected Application application;

	/**
	 * The constructor loads or creates the record, so a subclass's fields are not yet initialized
	 * when read or writeTo first runs.
	 */
	public RecordBase() {
		this.gameContext = PlatformApi.resetEngineState();
		this.application = gameContext.getApplication();
		gameContext.addLoadListener(this);
		ensureRecord();
	}

	/**
	 * 确保存档存在，如果 存档不存在，则 新建一些默认数据
	 */
	public void ensureRecord() {
		// Any failure in loadRecord, not only a missing entry, leads to a save, so data that fails
		// to parse is overwritten by the current state.
		if (!loadRecord()) {
			saveRecord();
		}
	}

	public void saveRecord() {
		// get archive id
		short id = gameContext.getGameArchiveRecordID();
		// write
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			// A failure anywhere in this block is printed and swallowed, so no caller learns that
			// the save did not happen.
			writeTo(dos);
			byte[] data = bos.toByteArray();
			RecordStore RS = RecordStore.getInstance(getRecordName());
			RS.write(id, data, 0, data.length);
			RS.close();
			dos.close();
			bos.close();
			if (GameFlags.debugMode) {
				StringBuilder sb = new StringBuilder();
				// The file name is the id followed by the record name, so id 3 and name "player"
				// give "3player", the same name loadRecord builds.
				sb.append(id).append(getRecordName());
				application.writeFile("/record/", sb.toString(), data);
				sb.delete(0, sb.length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean loadRecord() {
		// get archive id
		short id = gameContext.getGameArchiveRecordID();
		// load
		try {
			byte[] data = readRecordBytes(id);
			// Null means the store has no entry for this id; the file copy is tried only in debug
			// mode.
			if (data == null) {
				if (GameFlags.debugMode) {
					data = application.readFile("/record/", id + getRecordName());
				}
				if (data == null) {
					return false;
				}
			}
			ByteArrayInputStream bin = new ByteArrayInputStream(data);
			DataInputStream din = new DataInputStream(bin);
			read(din);
			din.close();
			bin.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private byte[] readRecordBytes(int id) throws Exception {
		RecordStore RS = RecordStore.getInstance(getRecordName());
		byte[] data = RS.read(id);
		RS.close();
		return data;
	}

	@Override
	public void release() {
		// Only clears references; the load listener added in the constructor stays registered.
		gameContext = null;
		application = null;
	}

	protected abstract String getRecordName();
}

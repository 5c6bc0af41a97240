package com.elmeRen.base.io;

import com.elmeRen.reservoirIST.canvas.RecordStore;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Writes data to a file under the record directory, the counterpart of
 * PlatformApi.newDataInputStream. A file that cannot be opened is printed and leaves the stream
 * without a target, so writes then fail.
 */
public class RecordWriter extends DataOutputStream {

	public RecordWriter(String path) {
		super(open(RecordStore.getDirectory() + path));
	}

	/**
	 * Returns null when the file cannot be opened, so the stream gets no target and its first
	 * write throws.
	 */
	private static OutputStream open(String file) {
		try {
			return new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}

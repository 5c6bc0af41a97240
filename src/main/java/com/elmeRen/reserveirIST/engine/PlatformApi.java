/*
 * Acts as the engine singleton and as a helper facade: it forwards to sound, font, math, CPU and
 * file utilities, and turns handler names into Listener objects through jsCallbacks so results can
 * be delivered back by callback. The constructor stores itself in the static instance,
 * resetEngineState returns it or lazily builds one, and release clears it so the next
 * resetEngineState creates a fresh engine. The time helpers and threadRun do their work on a new
 * thread; threadRun then posts its completion back to the UI thread.
 */
package com.elmeRen.reserveirIST.engine;

import com.elmeRen.base.io.RecordWriter;
import com.elmeRen.signal.MathUtils;
import com.elmeRen.U7pN.listener.Listener;
import com.elmeRen.net.HttpUtils;
import com.elmeRen.reserveirIST.config.GameFlags;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.Inventory2;
import com.elmeRen.reservoirIST.canvas.CpuInfo;
import com.elmeRen.reservoirIST.canvas.GameFont;
import com.elmeRen.reservoirIST.canvas.Playable;
import com.elmeRen.reservoirIST.canvas.RecordStore;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.canvas.SoundPlayer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Properties;

public final class PlatformApi extends GameEngine {

	/**
	 * Set by every constructor call, so building a second PlatformApi replaces the one
	 * resetEngineState hands out.
	 */
	private static PlatformApi instance;

	public PlatformApi() {
		instance = this;
	}

	/**
	 * Despite its name, an existing engine is returned untouched; only a null instance, at start
	 * or after release, triggers construction.
	 */
	public static PlatformApi resetEngineState() {
		if (instance == null) {
			instance = new PlatformApi();
		}
		return instance;
	}
	
	public Inventory2 getCurHero() {
		return WorldMap.getCurrentObject();
	}
	public Inventory2[] getHeros() {
		return WorldMap.getSharedTemplates();
	}
	
	@Override
	public void release() {
		super.release();
		// Cleared after the parent release so a later resetEngineState builds a new engine instead
		// of returning this released one.
		instance = null;
	}
	
	public void debugPrint(String s) {
		System.out.println(s);
	}
	
	public void setVolume(int volume) {
		SoundPlayer.setMasterVolume(volume);
	}
	
	public HashMap<String, String> createHashMap() {
		return new HashMap<String, String>();
	}
	
	public int stringWidth(String str) {
		return GameFont.getDefault().measureText(str);
	}
	
	public Playable createSound(String resrouce) {
		try {
			// Only the part after the last slash is kept, e.g. "sfx/hit.ogg" becomes "hit.ogg";
			// the directory prefix comes from the two AssetLoader keys instead. Any failure prints
			// a trace and yields null.
			if (resrouce.contains("/")) {
				resrouce = resrouce.substring(resrouce.lastIndexOf("/") + 1);
			}
			return SoundPlayer.createMusic(AssetLoader.appendNamed2(AssetLoader.appendKey(AssetLoader.appendKey(new StringBuilder(), (byte) 6), (byte) 10), resrouce));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public Playable createMusic(String resrouce) {
		try {
			if (resrouce.contains("/")) {
				resrouce = resrouce.substring(resrouce.lastIndexOf("/") + 1);
			}
			return SoundPlayer.createSound(AssetLoader.appendNamed2(AssetLoader.appendKey(AssetLoader.appendKey(new StringBuilder(), (byte) 6), (byte) 10), resrouce));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public Listener createCallbackListener(String name) {
		return jsCallbacks.createListener(name);
	}
	
	public int getYear(long millon) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millon);
		return c.get(Calendar.YEAR);
	}
	
	public int getMonth(long millon) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millon);
		// Calendar months are zero-based, so January reads as 0 and is returned as 1.
		return c.get(Calendar.MONTH) + 1;
	}
	
	public int getDay(long millon) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millon);
		return c.get(Calendar.DAY_OF_MONTH);
	}
	
	public int getHour(long millon) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millon);
		return c.get(Calendar.HOUR_OF_DAY);
	}
	
	public int getMinute(long millon) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millon);
		return c.get(Calendar.MINUTE);
	}
	
	public int getSecond(long millon) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millon);
		return c.get(Calendar.SECOND);
	}
	
	public int getWeek(long millon) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millon);
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so this returns 0 for Sunday through 6
		// for Saturday.
		return c.get(Calendar.DAY_OF_WEEK) -1;
	}

	public void getCurrentDayFromLocal(String handler) {
		final Listener listener = jsCallbacks.createListener(handler);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Integer division drops the remainder, rounding down to a whole number of days
				// since the epoch in UTC, not local midnight: 172805000 becomes 172800000.
				final long time = System.currentTimeMillis() / 86400000L * 86400000L;
				// The listener is invoked on this new thread, not on the caller's thread.
				listener.accept(time);
			}
		}).start();
	}
	
	public void getCurrentMillionSecondsFromLocal(String handler) {
		final Listener listener = jsCallbacks.createListener(handler);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final long time = System.currentTimeMillis();
				listener.accept(time);
			}
		}).start();
	}
	
	public void getCurrentDayFromNetwork(String handler) {
		final Listener listener = jsCallbacks.createListener(handler);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Same day truncation as the local version, applied to the time fetched from the
				// server.
				final long time = HttpUtils.fetchServerTime() / 86400000L * 86400000L;
				listener.accept(time);
			}
		}).start();
	}

	public void getCurrentMillionSecondsFromNetwork(String handler) {
		final Listener listener = jsCallbacks.createListener(handler);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final long time = HttpUtils.fetchServerTime();
				listener.accept(time);
			}
		}).start();
	}

	public void threadRun(String threadHandler,String doneHandler) {
		final Listener task = jsCallbacks.createListener(threadHandler);
	    final Listener done = jsCallbacks.createListener(doneHandler);
		new Thread(new Runnable() {
            @Override
            public void run() {
				// The task runs on the background thread; done is posted to the UI thread and
				// receives true whether the task finished or threw, so it cannot tell the two
				// apart.
				try {
					task.accept(null);
                    getUIAddin().postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            done.accept(true);
                        }
                    });
				} catch (Exception e) {
					getUIAddin().postRunnable(new Runnable() {
						@Override
						public void run() {
							done.accept(true);
						}
					});
				}
			}
		}).start();
	}
	
	public long currentTimeMillis() {
		return System.currentTimeMillis();
	}
	
	public int separateLongLow(long val) {
		return MathUtils.lowInt(val);
	}

	public int separateLongHigh(long val) {
		return MathUtils.highInt(val);
	}

	public long combineLong(int high, int low) {
		// Arguments are passed low first, the reverse of this method's own parameter order.
		return MathUtils.packInts(low, high);
	}
	
	public int getRandomInt(int startNum, int endNum) {
		return MathUtils.randomBetween(startNum, endNum);
	}
	
	public String[] split(String source, String regex) {
		// The separator is a regular expression, while replace below matches its pattern as plain
		// text.
		return source.split(regex);
	}
	
	public String replace(String source, String regex, String rep) {
		return source.replace(regex, rep);
	}
	
	public int getCpuMaxMhz() {
		return CpuInfo.readMaxCpuFreq();
	}
	
	public DataInputStream newDataInputStream(String path) {
		DataInputStream inStream = null;
		// The directory and path are joined by plain string concatenation, so any separator
		// between them has to be part of one of the two.
		File file = new File(RecordStore.getDirectory() + path);
		if(file.exists()) {
			try {
				inStream = new DataInputStream(new FileInputStream(file));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {

			}
			// May be null if opening fails after the existence check; the caller owns the returned
			// stream and closes it.
			return inStream;
		} else {
			// A missing file falls back to bundled data under /record/ only in debug mode;
			// otherwise the result is null.
			if(GameFlags.debugMode) {
				byte[] bs = getApplication().readFile("/record/", path);
				if(bs == null) {
					return null;
				}
				return new DataInputStream(new ByteArrayInputStream(bs));
			} else {
				return null;
			}
		}
	}
	
	public RecordWriter newDataOutputStream(String path) {
		return new RecordWriter(path);
	}

	public Properties newProperties(String fileName) {
		Properties properties = new Properties();
		try {
			// A failed load prints a trace and returns the Properties with whatever was read,
			// possibly empty.
			properties.load(new FileInputStream(fileName));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return properties;
	}

	public boolean showQRcode(byte [] bytes) {
		return getApplication().handleQrCodeBytes(bytes);
	}
	
	public void scanQRcode(String callBack) {
		final Listener listener = jsCallbacks.createListener(callBack);
		getApplication().handleQrCodeError(listener);
	}

}

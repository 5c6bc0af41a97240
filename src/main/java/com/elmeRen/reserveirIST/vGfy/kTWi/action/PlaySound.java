/*
 * Script action that starts a sound from gameData.acquirePlayer with a loop count. Mode 0 acquires
 * and configures the player once during read; mode 1 does it again on each perform. perform then
 * stops the player if it is already playing and starts it.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reservoirIST.canvas.Playable;
import java.io.DataInputStream;

/**
 * 播放声音事件，包含以下数据：
 * <ul>
 * <li>声音ID
 * <li>循环次数
 * <li>加载方式（0：读取时加载，1：执行时加载）
 * </ul>
 */
public class PlaySound extends Action {

	/**
	 * Set in read for mode 0 or in perform for mode 1; any other mode leaves it null, and the
	 * resulting NullPointerException in perform is caught and printed.
	 */
	private Playable player;
	private short soundId;
	private byte loopCount;
	private byte mode;

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#read(java.io.DataInputStream)
	 */
	@Override
	public void read(DataInputStream stream) throws Exception {
		soundId = stream.readShort();
		loopCount = stream.readByte();
		mode = stream.readByte();
		// 循环次数为负数时统一为-1
		if (loopCount < 0) {
			loopCount = -1;
		}
		if (mode == 0) {
			player = gameData.acquirePlayer(soundId, 1);
			player.setLoopCount(loopCount);
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#perform(com.elmeRen.reserveirIST.script.ScriptState)
	 */
	@Override
	public byte perform(ScriptState context) {
		try {
			if (mode == 1) {
				player = gameData.acquirePlayer(soundId, 1);
				player.setLoopCount(loopCount);
			}
			// Stopping a player that is still playing before start lets the action retrigger a
			// sound that has not finished.
			if (player.isPlaying()) {
				player.stop();
			}
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/*
	 * (not Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}

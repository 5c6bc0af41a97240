/*
 * Per-actor action state kept in a static pool. obtain reuses a finished entry or adds a new one,
 * then fills 39 start and current values from the character data for the given id and action.
 * start sets the delay, and the action counts as finished once delay is zero or below. releasePool
 * releases every entry and drops the pool.
 */
package com.elmeRen.reserveirIST.vGfy.scene.actor;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reserveirIST.engine.PlatformApi;

import java.util.ArrayList;
import java.util.List;

public class PooledAction implements Lifecycle {
	public short actionId;
	public boolean started = false;
	public int delay;
	public int[] startValues = new int[39];
	public int[] currentValues = new int[39];
	public int step;
	private com.elmeRen.reserveirIST.vGfy.binary.ActorData actorData;
	private static List<PooledAction> pool = null;
	private BattleActor owner;
	
	public static com.elmeRen.reserveirIST.vGfy.binary.ActorData getSceneData(int id) {
		return (com.elmeRen.reserveirIST.vGfy.binary.ActorData) PlatformApi.resetEngineState().getGameDataAddin().getCharacterDatas()[id];
	}
	
	public static PooledAction obtain(int id, short actionId) {

		if (pool == null) pool = new ArrayList<PooledAction>();
		
		PooledAction rv = null;

		// 取最后一个已结束的对象
		for (int i = 0; i < pool.size(); ++i) {
			PooledAction temp = pool.get(i);
			if (temp.isFinished()) {
				rv = temp;
			}
		}
		
		if (rv == null) {
			rv = new PooledAction();
			pool.add(rv);
		}

		rv.init(getSceneData(id), actionId);
		return rv;
	}
	
	public static void releasePool() {
		if (pool != null) {
			for (PooledAction pa : pool) pa.release();
			pool.clear();
			pool = null;
		}
	}
	
	public void init(com.elmeRen.reserveirIST.vGfy.binary.ActorData data, short actionId) {
		this.actionId = actionId;
		this.actorData = data;
		for (int i = 0; i < 39; ++i) {
			startValues[i] = data.getPropertyValue(i, actionId);
			currentValues[i] = startValues[i];
		}
	}
	
	public void start(int duration, BattleActor owner) {
		started = false;
		if (actorData.hasBit2())
			this.delay = Math.min(duration, actorData.getWidth());
		else
			this.delay = duration;
		this.owner = owner;
	}

	/** 获取关联的角色对象 */
	public BattleActor getOwner() {
		return owner;
	}

	public boolean isFinished() {
		return delay <= 0;
	}
	
	public void reset(){
		this.delay = 0;
	}

	/** 获取场景数据 */
	public com.elmeRen.reserveirIST.vGfy.binary.ActorData getSceneRef() {
		return actorData;
	}
	
	@Override
	public void release(){
		actorData = null;
		startValues = null;
		currentValues = null;
		owner = null;
	}
	
}

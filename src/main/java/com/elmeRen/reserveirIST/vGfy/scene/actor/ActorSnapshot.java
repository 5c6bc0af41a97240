/*
 * An actor variant that skips updates while frozen and always returns false from canApply. Its
 * save data holds only its frame order. copyFrom copies another actor's data and then resets its
 * animation state.
 */
package com.elmeRen.reserveirIST.vGfy.scene.actor;

import com.elmeRen.reserveirIST.vGfy.scene.SceneContext;

/**
 * 特殊的角色对象
 *
 */
public class ActorSnapshot extends BattleActor {

	public ActorSnapshot(SceneContext ctx) {
		super(ctx);
	}

	@Override
	public void update() {
		if(!isFrozen())
			super.update();
	}

	/**
	 * 	@return 始终为false
	 * 
	 */
	@Override
	public final boolean canApply(BattleActor mg, byte arg) {
		return false;
	}
	
	@Override
	public byte[][] getSaveData(){
		// The save data has four slots: frameOrder, a null entry and two empty arrays.
		return new byte[][]{frameOrder, null, new byte[0], new byte[0]};
	}
	
	@Override
	public Object clone() {
		ActorSnapshot dn = new ActorSnapshot(getContext());
		// baseInfo must be allocated before copyFrom, which copies exactly baseInfo.length entries
		// into it from the source.
		dn.baseInfo = new short[baseInfo.length];
		dn.setTemplate(getTemplate());
		dn.copyFrom(this);
		return dn;
	}
	
	@Override
	public void copyFrom(BattleActor mg){
		try {
			// 克隆对象
			super.copyFrom(mg);
			
			// The source's baseInfo must be at least as long as this one's. Otherwise arraycopy
			// throws, and the catch below ends the copy part way.
			System.arraycopy(mg.baseInfo, 0, baseInfo, 0, baseInfo.length);
			
			if(customData == null || customData.length != mg.customData.length){
				customData = null;
				customData = new int[mg.customData.length];
			}
			System.arraycopy(mg.customData, 0, customData, 0, customData.length);
			
			if(mg.unifiedCustomData != null){
				if(unifiedCustomData == null || unifiedCustomData.length != mg.unifiedCustomData.length){
					unifiedCustomData = null;
					unifiedCustomData = new int[mg.unifiedCustomData.length];
				}
				
				System.arraycopy(mg.unifiedCustomData, 0, unifiedCustomData, 0, unifiedCustomData.length);
				
			} else {
				// unifiedCustomData follows the source: it is null when the source's is null, and
				// otherwise a copy of the same length.
				unifiedCustomData = null;
			}
			
			update(baseInfo, customData, unifiedCustomData);
			
			// 清除当前动画状态
			clearFlag(32);
			baseInfo[24] = -1;
			setFlag(8);
			
			// 清除动画播放指针
			loadAnimation();
			
			// 允许角色自由切换朝向
			setDirectionLocked(false);
			scrollDirection = mg.baseInfo[1];
			setActive(true);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
}

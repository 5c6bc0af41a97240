/*
 * Holds the data for one campaign session: it reads a binary scene configuration, keeps the loader
 * objects that observables pass to update, and forwards scene queries to the current WorldMap held
 * by its SaveStateManager. linkTo loads the configuration and then notifies observers. Each loader
 * getter returns null until update has received an object of that type. loadConfig fills per-scene
 * actor tables, which callers read by scene index. After release the scene list and message pool
 * are null, so any method that uses them throws NullPointerException.
 */
package com.elmeRen.reserveirIST.vGfy.scene;

import com.elmeRen.U7pN.observer.Observable;
import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reserveirIST.animation.AnimationManager;
import com.elmeRen.reserveirIST.script.ScriptEngine;
import com.elmeRen.reserveirIST.vGfy.scripting.Sprite;
import com.elmeRen.reserveirIST.ui.controls.message.MessageManager;
import com.elmeRen.reserveirIST.ui.controls.message.MessagePool;
import com.elmeRen.reserveirIST.data.geometry.GeometryLoader;
import com.elmeRen.reserveirIST.animation.playback.ResourceBank;
import com.elmeRen.reserveirIST.animation2.SpriteRegistry;
import com.elmeRen.reserveirIST.vGfy.scene.actor.Inventory2;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.scene.actor.EntityFactory;
import com.elmeRen.reserveirIST.vGfy.scene.actor.Inventory;
import com.elmeRen.reserveirIST.vGfy.script.ScriptLoader;
import com.elmeRen.reserveirIST.tilemap.SpriteLoader;
import com.elmeRen.reserveirIST.tween.Handler2;
import com.elmeRen.reservoirIST.canvas.AssetLoader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 单机战役数据容器
 *
 */
public final class SceneContext extends AnimationManager {

	/**
	 * 	加载场景配置
	 * 
	 */
	private void loadConfig(String config) throws IOException{
		// Fields must be read in the stream's exact order: an int count, two ints, a short, two
		// bytes, two shorts, the hero id list, a short level and then the nested actor tables.
		InputStream in = AssetLoader.openStream(config);
		DataInputStream data = new DataInputStream(in);

		int len = data.readInt();
		sceneIdMain = data.readInt();
		mapFlag = data.readInt();
		
		heroId = data.readShort();
		difficulty = data.readByte();
		level = data.readByte();
		heroKind = data.readShort();
		heroType = data.readShort();
		
		// 英雄组
		readShortList(data);
		
		// 英雄管理器等级
		heroLevel = data.readShort();
		
		// 角色数据
		readActorData(data);
		
		// The first int read, len, is used only here, to size a new empty shared template array on
		// WorldMap.
		WorldMap.setSharedTemplates(new Inventory2[len]);
		
		data.close();
	}
	
	/**
	 * 	读取Short列表到内存
	 * 
	 */
	private void readShortList(DataInputStream data) throws IOException{
		// If the stored count is zero or negative, heroIds is left unchanged, so it stays null
		// when no earlier load set it.
		short len = data.readShort();
		if(len > 0){
			heroIds = new short[len];
			for(int i = 0; i < len; i++){
				heroIds[i] = data.readShort();
			}
		}
	}

	/**
	 * 	读取角色信息到内存
	 * 
	 */
	private void readActorData(DataInputStream data) throws IOException{
		
		// Each scene holds a short actor count; each actor holds a short id, a byte flag, a byte
		// parameter count and that many shorts. The three tables share [scene][actor] indexes.
		// Example: one scene with two actors gives actorIds[0] and actorFlags[0] of length 2, and
		// actorParams[0] holds two short arrays.
		short sceneLen = data.readShort();
		actorParams = new short[sceneLen][][];
		actorIds = new short[sceneLen][];
		actorFlags = new byte[sceneLen][];
		
		short len;
		byte bLen;
		for(int i = 0; i < sceneLen; i++){
			len = data.readShort();
			actorParams[i] = new short[len][];
			actorIds[i] = new short[len];
			actorFlags[i] = new byte[len];
			
			for(int j = 0; j < len; j++){
				
				actorIds[i][j] = data.readShort();
				actorFlags[i][j] = data.readByte();
				
				bLen = data.readByte();
				actorParams[i][j] = new short[bLen];
				
				for(int k = 0; k < bLen; k++){
					actorParams[i][j][k] = data.readShort();
				}
			}
		}
	}
	
	
	/** *************************************************** 以下为游戏属性 ***************************************************** */
	/** 场景管理器 */
	private SaveStateManager sceneList;
	/** 戰役加載器 */
	private ScriptLoader itemManager;
	/** 英雄與單位加載器 */
	private SpriteLoader unitManager;
	/** 怪物加載器 */
	private GeometryLoader monsterManager;
	/** 效果加載器 */
	private Sprite effectManager;
	/** 實例ID */
	private short heroId;
	/** 角色对象工厂 */
	private EntityFactory actorFactory;
	/** 消息池 */
	private MessagePool effectPool;
	/** 主場景 */
	private int sceneIdMain;
	/** 副場景 */
	private int mapFlag;
	/** 難度 */
	private byte difficulty;
	/**	实例等级，R、SR	*/
	private byte level;
	/**	实例颜色	*/
	private short heroKind;
	/**	实例定位	*/
	private short heroType;
	/**	实例种类ID组	*/
	private short[] heroIds;
	/**	英雄初始等级	*/
	private short heroLevel;
	/**	角色数据集合	*/
	private short[][][] actorParams;
	/**
	 * Parallel to actorParams: entry [scene][actor] is that actor's id, and actorFlags holds its
	 * flag byte at the same indexes.
	 */
	private short[][] actorIds;
	private byte[][] actorFlags;
	/** 不加載的角色ID */
	private short[] donotLoadIds;
	/** 配置加載器 */
	private SpriteRegistry configLoader;
	/** 腳本引擎 */
	private ScriptEngine aiManager;
	/** NPC加載器 */
	private ResourceBank npcManager;

	public SceneContext() {
		sceneList = new SaveStateManager(this);

		// 消息處理 
		effectPool = new MessagePool();
	}
	
	/** *****************************************		游戏管理接口				************************************ */
	
	
	/**
	 * 	加载场景配置并通知观察者
	 * 
	 */
	@Override
	public void linkTo(GameEngine engine) {
		// 加载设置
		String config = AssetLoader.appendPartH(new StringBuilder()).toString();
		// Any exception is swallowed, so observers are notified even when loading failed. Fields
		// read before the failure keep their new values and the rest keep their old ones.
		try {
			loadConfig(config);
		} catch (Exception e){
		}
		
		super.notifyObservers(this);
	}
	
	/**
	 * 	资源释放 
	 * 	
	 */
	@Override
	public void release() {
		// 加載器 
		itemManager = null;
		unitManager = null;
		monsterManager = null;
		aiManager = null;
		effectManager = null;
		npcManager = null;
		
		actorIds = null;
		actorFlags = null;
		actorFactory = null;
		actorParams = null;
		
		// 释放场景 
		sceneList.release(); 
		// Both sceneList and effectPool are released before being nulled, so a second call to
		// release throws NullPointerException.
		sceneList = null;
		
		// 释放角色资源 
		donotLoadIds = null;
		
		// 释放消息 
		effectPool.release(); 
		effectPool = null;
	}
	
	/** 加載本地戰役 */
	public void loadScene(){
		// 背包容量 
		Inventory.getInstance().setGoodsCapacity(sceneIdMain);
		Inventory.getInstance().setEquipmentCapacity(mapFlag);
	}
	
	/** 設置當前戰役 */
	public void setSceneIndex(int index){
		sceneList.setSlot(index);
	}
	
	/** 設置當前英雄 */
	public void setCurHero(int hero){
		sceneList.getCurrentScene().setCurrentObject(hero);
	}
	
	public String loadSceneCustomConfig(int sceneId) {
		// Clearing the builder does not affect config, which is already a separate String.
		StringBuilder b = AssetLoader.appendInt5(new StringBuilder(), sceneId);
		String config = b.toString();
		b.delete(0, b.length());

		// Stays null when the stream cannot be opened or reading fails; otherwise holds the single
		// modified-UTF-8 string at the start of the stream.
		String result = null;
		try {
			InputStream in = AssetLoader.openStream(config);
			if (in != null) {
				DataInputStream data = new DataInputStream(in);
				result = data.readUTF();
				data.close();
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return result;
	}
	
	/** 加載戰役 */
	public WorldMap spawnScene(int sceneIndex, Handler2 handler, float xOff, float yOff){
		WorldMap scene =  sceneList.dispatchScene(sceneIndex, handler, xOff, yOff);
		// The exclusion list from setDonotLoadActorIDs applies to one dispatch only and is cleared
		// afterwards, so it must be set again before each spawn that needs it.
		donotLoadIds = null;
		return scene;
	}

	/** 清除戰役數據 */
	public void clearScene(){
		// 清空消息 
		MessageManager.getInstance().clear();
		effectPool.recycleAll();
		
		// 清除場景 
		sceneList.reset();
	}
	
	/** @return 指定场景的角色参数 */
	public short[][] getActorParams(int sceneIndex){
		// Throws NullPointerException if no configuration was loaded or after release, and
		// ArrayIndexOutOfBoundsException if sceneIndex is not below the scene count read from the
		// stream.
		return actorParams[sceneIndex];
	}
	
	/** @return 指定场景的角色ID */
	public short[] getActorIds(int sceneIndex){
		return actorIds[sceneIndex];
	}
	
	/** @return 指定场景的角色标记 */
	public byte[] getActorFlags(int sceneIndex){
		return actorFlags[sceneIndex];
	}
	
	/** *****************************************		图像切换动画接口				************************************ */
	
	/**
	 * 	加载动画 
	 * 	@param actionId 动作ID
	 * 	
	 */
	@Override
	public boolean loadAnimation(short actionId) {
		// Passes true for both isAsyn and canReplace.
		return loadAnimation(actionId, true, true);
	}

	@Override
	public boolean loadAnimation(short actionId, boolean isAsyn,
			boolean canReplace) {
		// Every animation load in this class uses the same name prefix, AssetLoader.prefixes[3].
		return super.loadNamedAnimation(AssetLoader.prefixes[3], actionId, isAsyn, canReplace);
	}

	@Override
	public boolean loadAnimations(short... actionIds) {
		return loadAnimations(true, true, actionIds);
	}

	@Override
	public boolean loadAnimations(boolean isAsyn, boolean canReplace,
			short... actionIds) {
		return super.loadNamedAnimations(AssetLoader.prefixes[3], isAsyn, canReplace, actionIds);
	}

	@Override
	public void loadMLGs(int... mImages) {
		super.loadNamedMLGs(AssetLoader.prefixes[3], mImages);
	}
	
	
	/** *****************************************		功能接口		************************************************/
	@Override
	public void update(Observable o,  Object arg) {
		// The first matching type wins, so an argument that is an instance of several of these
		// types is stored only in the earliest field of this chain. An argument of none of these
		// types is ignored.
		if(arg instanceof ScriptLoader){ 
			itemManager = (ScriptLoader)arg;
		} else if(arg instanceof SpriteLoader){
			unitManager = (SpriteLoader)arg;
		} else if(arg instanceof GeometryLoader){
			monsterManager = (GeometryLoader)arg;
		} else if(arg instanceof ScriptEngine){
			aiManager = (ScriptEngine)arg;
		} else if(arg instanceof Sprite){
			effectManager = (Sprite)arg;
		} else if(arg instanceof ResourceBank){
			npcManager = (ResourceBank)arg;
		} else if(arg instanceof SpriteRegistry){
			// 注册当前游戏 
			StringBuilder b = AssetLoader.appendPartF(AssetLoader.appendKey(new StringBuilder(), (byte) 3));
			// The registry's result for the name built from key 3 replaces the inherited modules
			// field and is then sent to this context's own observers.
			configLoader = (SpriteRegistry)arg;
			modules = configLoader.register(b.toString());
			
			super.notifyObservers(modules);
		}
	}
	
	/** @return the actorManager */
	public EntityFactory getActorFactory() { return actorFactory; }
	/** @param actorManager the actorManager to set */
	public void setActorFactory(EntityFactory actorManager) { this.actorFactory = actorManager; }
	
	/** @return 场景列表  */
	public SaveStateManager getSceneList() { return sceneList; }
	/** @return 消息池  */
	public MessagePool getEffectPool() { return effectPool; }
	
	/** @return 创建角色对象 */
	public BattleActor createActor(short type, short objActionId){
		// Fails fast with a message when setActorFactory has not been called.
		if(actorFactory == null)
			throw new NullPointerException("error: 未设置ActorFactory!");
		return actorFactory.create(this, type, objActionId);
	}
	
	/** @return 当前戰役 */
	public WorldMap getCurrentScene(){
		return sceneList.getCurrentScene();
	}
	
	/** @return 當前戰役ID */
	public int getCurSceneId(){
		return sceneList.getSlot();
	}

	
	/** @return ID */
	public short getHeroId() { return heroId; }
	/** @return 難度 */
	public byte getDifficulty() { return difficulty; }
	/** @return 英雄管理器 */
	public SpriteLoader getUnitManager() { return unitManager; }
	/** @return 怪物管理器 */
	public GeometryLoader getMonsterManager() { return monsterManager; }
	/** @return 效果管理器 */
	public Sprite getEffectManager() { return effectManager; }
	/** @return 道具管理器 */
	public ScriptLoader getItemManager() { return itemManager; }
	/** @return ai管理器 */
	public ScriptEngine getAiManager() { return aiManager; }
	/** @return NPC管理器 */
	public ResourceBank getNpcManager() { return npcManager; }
	
	/** @return 当前场景宽度 */
	public int getMapWidth(){
		WorldMap c = getCurrentScene();
		if(c != null)
			return c.getViewport().getPixelWidth();
		return -1;
	}
	
	/** @return 当前场景高度 */
	public int getMapHeight(){
		WorldMap c = getCurrentScene();
		if(c != null)
			return c.getViewport().getPixelHeight();
		return -1;
	}
	
	/** @return 角色对象 */
	public BattleActor getActor(int type){
		WorldMap c = getCurrentScene();
		if(c != null)
			return c.findByType(type);
		return null;
	}
	
	/**	@return 场景角色	*/
	public BattleActor getSceneActor(int index){
		WorldMap c = getCurrentScene();
		if(c != null)
			return c.getObject(index);
		return null;
	}
	
	/** @return 获取当前游戏存在的角色数量 */
	public int getActorCount(int typeMasked){
		// Returns -1 when no scene is current, whereas getSceneActorCount returns 0 in that case.
		WorldMap c = getCurrentScene();
		if(c != null)
			return c.countByType(typeMasked);
		return -1;
	}
	
	/**	@return 获取场景中的角色数量	*/
	public int getSceneActorCount(){
		WorldMap c = getCurrentScene();
		if(c != null)
			return c.getAllObjects().size();
		return 0;
	}
	
	/**
	 * 	设置不加载的角色ID
	 * 
	 */
	public void setDonotLoadActorIDs(short... donotLoadIds){
		// The varargs array is stored as given, so later changes to the caller's array change what
		// isLoadable sees.
		this.donotLoadIds = donotLoadIds;
	}
	
	/**
	 * 	@return 英雄实例ID组
	 * 
	 */
	public short[] getHeroIds(){
		return heroIds;
	}

	/**
	 * 	清除场景存档信息
	 * 
	 */
	public void clearSaveInfo(int... index){
		sceneList.removeSlots(index);
	}
	
	/**
	 * 	返回当前角色是否可被加载
	 * 	@return 是否可被加载
	 * 
	 */
	public boolean isLoadable(short actorId){
		// A null list makes every actor id loadable; otherwise a linear scan returns false on the
		// first equal id.
		if(donotLoadIds != null){
			for(short id : donotLoadIds){
				if(id == actorId)
					return false;
			}
		}
		return true;
	}

}

/*
 * Manages a stack of forms in which later list entries are drawn above earlier ones, and applies
 * stack changes only at the start of each paint: queued closes are released and removed, queued
 * forms are appended and activated, and the topmost non-overlay form becomes active. paint then
 * draws the forms, messages and tips, runs Runnables posted from any thread, and advances script
 * timers. Mouse input walks the forms from top to bottom. Collaborators (script host, renderer,
 * resource bank, sprite modules) arrive through update, and the constructor records the instance
 * that getInstance returns. The manager also records the animation IDs that dialogs need and
 * builds script bridge handlers.
 */
package com.elmeRen.reserveirIST.controls;

import com.elmeRen.control.BaseEvent;
import com.elmeRen.control.EventCallback;
import com.elmeRen.control.MouseState;
import com.elmeRen.control.RenderContext;
import com.elmeRen.geom.IntPair;
import com.elmeRen.U7pN.observer.Observable;
import com.elmeRen.U7pN.player.Player;
import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reserveirIST.animation.AnimationManager;
import com.elmeRen.reserveirIST.ui.controls.message.MessageManager;
import com.elmeRen.reserveirIST.ui.controls.message.MessagePool;
import com.elmeRen.reserveirIST.animation.playback.ResourceBank;
import com.elmeRen.reserveirIST.script.bridge.ScriptHost;
import com.elmeRen.reserveirIST.script.bridge.handler.ForwardingHandler;
import com.elmeRen.reserveirIST.script.bridge.handler.ForwardingListener;
import com.elmeRen.reserveirIST.script.bridge.handler.ObjectHandler;
import com.elmeRen.reserveirIST.script.bridge.handler.PairCallBridge;
import com.elmeRen.reserveirIST.script.bridge.handler.ReflectiveCallback;
import com.elmeRen.reserveirIST.script.bridge.handler.ReflectiveHandler;
import com.elmeRen.reserveirIST.script.bridge.handler.ReflectiveTimerHandler;
import com.elmeRen.reserveirIST.script.bridge.handler.ResultHandler;
import com.elmeRen.reserveirIST.script.bridge.handler.ScriptCallback;
import com.elmeRen.reserveirIST.script.bridge.handler.ScriptDelegate;
import com.elmeRen.reserveirIST.script.bridge.handler.ScriptEventCallback;
import com.elmeRen.reserveirIST.script.bridge.handler.ScriptFunctionCallback;
import com.elmeRen.reserveirIST.script.bridge.handler.ScriptSignalHandler;
import com.elmeRen.reserveirIST.script.bridge.handler.ScriptTimer;
import com.elmeRen.reserveirIST.script.bridge.handler.ScriptActionHandler;
import com.elmeRen.reserveirIST.animation2.SpriteRegistry;
import com.elmeRen.reserveirIST.vGfy.trigger.TriggerManager;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reserveirIST.spine.controls.SpineWidget;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public final class FormManager extends AnimationManager {
	/**
	 * Set by the constructor and cleared by release; getInstance throws while it is null.
	 */
	private static FormManager instance;
	/**所有的窗体列表*/
	private List<Form> forms;
	private Form activeForm;
	private List<Runnable> mainloopRunnables;
	/**
	 * Lets paint skip taking the lock when nothing was posted; it is reset to zero when paint
	 * takes the batch.
	 */
	private int pendingRunnableCount;
	private BaseEvent paintContext;
	private MouseState screenMouseEventArgs;
	private MouseState mouseEventArgs;
	private RenderContext viewState;
	/**
	 * Delivered through update; paint does nothing until it is set, because isUninitialized checks
	 * it.
	 */
	private TriggerManager renderer;
	private ScriptHost scriptHost;
	private ResourceBank resourceLoader;
	/**
	 * IDs recorded by readAnimationIDs and the loadAnimation overloads; readAnimationIDs passes
	 * the whole list to modules.loadSequences, not only the new dialog's IDs.
	 */
	private List<Short> loadedAnimationIDs;
	/**
	 * Exclusion list used only by the next readAnimationIDs call, which resets it to null.
	 */
	private short[] donotLoadAnimationIDs;
	/**
	 * Created lazily by bindWidget, holding one PairCallBridge per event name so that later
	 * bindings reuse it.
	 */
	private Hashtable<String, Player.AttachHandler> loadCallbacks;
	/**待显示的窗体列表*/
	private List<Form> pendingForms;
	/**
	 * Forms waiting to be released at the next paint; isAnimationInUse also ignores forms listed
	 * here.
	 */
	private List<Form> closedForms;
	/**
	 * Press position per pointer id, used as the origin for drags and removed on release.
	 */
	private Hashtable<Integer, IntPair> mouseDownTargets;
	/**
	 * New timers go in at index 0 and runMainloopTasks walks from the end, so timers run in the
	 * order they were added.
	 */
	private List<ScriptTimer> mainloopTasks;
	private MessagePool tipManager;
	private boolean activeFormDirty = false;
	
	public FormManager(){
		// Only the lists are built here; scriptHost, renderer, resourceLoader and modules stay
		// null until update delivers them.
		FormManager.instance=this;
		forms=new ArrayList<Form>();
		mainloopRunnables=new ArrayList<Runnable>();
		paintContext = new BaseEvent();
		screenMouseEventArgs = new MouseState();
		mouseEventArgs = new MouseState();
		viewState = new RenderContext();
		loadedAnimationIDs = new ArrayList<Short>();
		pendingForms=new ArrayList<Form>();
		closedForms=new ArrayList<Form>();
		mouseDownTargets=new Hashtable<Integer, IntPair>();
		mainloopTasks = new ArrayList<ScriptTimer>();
		tipManager=new MessagePool();
	}

	/**获取FormManager全局单例对象*/
	public static FormManager getInstance(){
		FormManager inst = instance;
		if(inst==null){
			throw new NullPointerException("UIAddin未初始化!");
		}
		return inst;
	}
	
	public void addTipText(
		int msgPosX,
		int msgPosY,
		String text,
		long duration,
		byte flag,
		byte position,
				
		short mode,
		short width,
		short borderWidth,
		short borderHeight
		
	){
		tipManager.add(msgPosX,msgPosY,text,duration,16777215L,flag, position,mode, width,borderWidth,borderHeight);
	}
	
	public void clearTipText() {
		tipManager.recycleAll();
	}
	
	/**
	 * 在主循环中执行指定任务
	 * @param runnable 待执行的任务
	 */
	public void postRunnable(Runnable runnable){
		// Locked because posting may come from other threads; paint drains the list under the same
		// lock.
		synchronized(mainloopRunnables){
			mainloopRunnables.add(runnable);
			pendingRunnableCount++;
		}
	}
	/**
	 * 将指定任务添加到主循环中
	 * @param runnable 待添加的任务
	 */
	public void addMainloopRunnable(String runnable) {
		addMainloopTask(runnable,0);
	}
	
	public void addMainloopTask(String runnable,int flag){
		// A second task whose name matches a stored timer is ignored, even if that timer is
		// cancelled but not yet removed by runMainloopTasks.
		for(ScriptTimer stored:this.mainloopTasks){
			if(stored.matchesEvent(runnable)){
				return;
			}
		}
		mainloopTasks.add(0,new ScriptTimer(scriptHost,runnable,flag));
	}
	
	/**
	 * 在主循环中移除指定任务
	 * @param runnable 待移除的任务
	 */
	public void removeMainloopRunnable(String runnable) {
		for(ScriptTimer stored:this.mainloopTasks){
			if(stored.matchesEvent(runnable)){
				// Only flags the first match; the next runMainloopTasks pass releases and removes
				// it.
				stored.cancelled=true;
				break;
			}
		}
	}
	
	public void setMainloopRunnablePause(String runnable,boolean flag){
		for(ScriptTimer stored:this.mainloopTasks){
			if(stored.matchesEvent(runnable)){
				stored.paused=flag;
				break;
			}
		}
	}
	
	public void removeLoadedAnimation(Short id) {
		// Drops the ID from loadedAnimationIDs only when no live form in either forms or
		// pendingForms lists it; the empty branches keep it. The animation itself is not disposed
		// here.
		boolean loaded=isAnimationInUse(forms,id.shortValue());
		if(loaded){
			
		}else{
			loaded=isAnimationInUse(pendingForms,id.shortValue());
			if(loaded){
				
			}else{
				loadedAnimationIDs.remove(id);
			}
		}
	}
	
	private boolean isAnimationInUse(List<Form> list,short animationID){
		boolean loaded=false;
		for(Form form:list){
			// Forms already queued for closing do not count as users of the animation.
			if(!closedForms.contains(form)){
				if(form.containsKeyCode(animationID)){
					loaded=true;
					break;
				}
			}
		}
		return loaded;
	}
	
	public List<Form> getForms(){
		return forms;
	}
	/**
	 * 添加一个窗体，并将其置于当前窗体的上方。
	 * @param form 待显示的窗体
	 * @see #closeForm(Form)
	 */
	public void addPendingForm(Form form){
		// Only queues the form; forms changes in the next paint, and a form already queued is not
		// added twice.
		if(!pendingForms.contains(form))
			pendingForms.add(form);
	}
	
	public void requestActiveRefresh() {
		activeFormDirty=true;
	}
	
	public void closeForm(Form form){	
		// Queues the form and every form above it (higher index) for closing, and calls init on
		// each one above, but not on the form itself. Example: forms [A,B,C,D], closeForm(B):
		// start goes 4 to 3, D then C are queued, giving closedForms [B,D,C]. A form not in forms,
		// such as one still pending, is the only one queued.
		if(!closedForms.contains(form)){
			closedForms.add(form);
		}
		int start = forms.size();
		int index = forms.indexOf(form);
		if(index != -1){
			start--;
			while(start>index){
				Form formh=forms.get(start);
				if(!closedForms.contains(formh)){
					closedForms.add(formh);
				}
				formh.init();
				start--;
			}
		}
	}
	
	private void flushPendingForms(){
		if(pendingForms.size()==0){
			return;
		}
		// Each non-null, non-disposed form is appended, shown and activated in queue order, so the
		// last valid one ends up active; renderer.execute follows each activation.
		for(int index=0;index<pendingForms.size();index++){
			Form form=pendingForms.get(index);
			if(form!=null){
				if(!form.isDisposed()){
					forms.add(form);
					activeForm =form;
					activeForm.onShow(paintContext);
					activeForm.onActivate(paintContext);
					renderer.execute();
				}
			}
		}
		pendingForms.clear();
	}
	
	private void flushClosedForms() {
		if(closedForms.size()==0){
			return;
		}
		// Releases forms that are not yet disposed and removes every queued form. The search below
		// then activates and refreshes the topmost non-overlay form, without the isDisposed check
		// that findTopVisibleForm makes, and leaves activeForm null if only overlays remain.
		for(Form form:closedForms){
			if(!form.isDisposed())
				form.release();
			forms.remove(form);
		}
		closedForms.clear();
		activeForm =null;
		for(int index=forms.size()-1;index>-1;index--){
			Form form=forms.get(index);
			if(form!=null&&!form.ensureOverlay()){
				activeForm=form;
				activeForm.onActivate(paintContext);
				renderer.execute();
				activeForm.refresh();
				break;
			}			
		}
	}
	
	private Form findTopVisibleForm(){
		for(int index=forms.size()-1;index>-1;index--){
			Form form=forms.get(index);
			if(form != null){
				if(!form.isDisposed()){
					if(!form.ensureOverlay()){
						return form;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * True before the TriggerManager arrives through update, or after release has nulled the
	 * fields; paint then does nothing.
	 */
	private boolean isUninitialized() {
		return forms==null||
		viewState==null||
		renderer == null||
		mainloopRunnables == null||
		closedForms == null||
		pendingForms==null||
		mainloopTasks == null||
		tipManager == null;
	}
	
	public void paint(com.elmeRen.reservoirIST.canvas.Renderer canvas,boolean flushViewport) {
		if(isUninitialized()){
			return;
		}
		// Closes are applied before new forms are stacked. When no form remains, paint returns
		// before messages, tips, posted Runnables and timers, so these wait until a form exists.
		flushClosedForms();
		flushPendingForms();
		if(forms.size()==0){
			return;
		}
		if (activeFormDirty) {
			activeFormDirty = false;
			Form activeForm2 = findTopVisibleForm();
			// activeForm2 may be null here if only overlays remain; then no form is activated.
			if(activeForm != activeForm2){
				activeForm = activeForm2;
				if(activeForm != null){
					activeForm.onActivate(paintContext);
					renderer.execute();
				}
			}
		}
		// The renderer's clip (getY its left, getX its top, getState and getMode its size) is
		// passed on as left, top, width and height.
		int clipLeft = canvas.getY();
		int clipTop = canvas.getX();
		int clipWidth = canvas.getState();
		int clipHeight = canvas.getMode();
		viewState.setGraphics(canvas);
		viewState.setClipRectangle(clipLeft, clipTop, clipWidth, clipHeight);
		// Forms are drawn from bottom to top, and only while some form is active; renderer.render
		// follows each form.
		if(activeForm!=null){
			for(Form form: forms){
				if(form!=null&&!form.isDisposed()&&!form.ensureOverlay()&&form.isVisible()){
					// Paired with the negated call after form.paint, so each form draws at its own
					// left and top without shifting the next one.
					canvas.setOffset(form.getLeft(), form.getTop());
					form.paint(viewState);
					canvas.setOffset(-form.getLeft(), -form.getTop());
					renderer.render(canvas, form);
				}
			}
		}
		MessageManager.getInstance().update(canvas);
		tipManager.update(canvas,0,0);
		// The count is checked before taking the lock. The batch is copied and the list cleared
		// before running, so a Runnable that calls postRunnable re-enters the lock (Java locks are
		// reentrant) and its task runs on the next frame.
		if(pendingRunnableCount>0){
			synchronized(mainloopRunnables){
				List<Runnable> batch=new ArrayList<Runnable>(mainloopRunnables);
				mainloopRunnables.clear();
				pendingRunnableCount=0;
				for(Runnable runnable:batch){
					runnable.run();
				}
			}
		}
		runMainloopTasks();
	}
	
	
	private void runMainloopTasks() {
		// Walks from the last index down, so removing a cancelled timer at the current index does
		// not shift entries not yet visited. Cancelled timers are released instead of run.
		int runnables = mainloopTasks.size();
		if(runnables>0){
			runnables--;
			while(runnables>-1){
				ScriptTimer timer= mainloopTasks.get(runnables);
				if(timer.cancelled){
					timer.release();
					mainloopTasks.remove(runnables);
				}else{
					timer.run();
				}
				runnables--;
			}
		}
	}
	
	/** 触发当前窗体的事件 */
	public void fireFormEvent() {
		// Passes the empty event to the active form's addBackKeyHandler; without an active form
		// nothing happens.
		if(activeForm!=null){
			activeForm.addBackKeyHandler(BaseEvent.EMPTY);
		}
	}

	/**
	 * 获取当前活动窗体(置顶显示的窗体)
	 * @see #closeForm(Form)
	 * @see #addPendingForm(Form)
	 */
	public Form getActiveForm(){
		return activeForm;
	}
	
	public MouseState getScreenMouseEventArgs(){
		return screenMouseEventArgs;
	}
	
	public void dispatchMouseEvent(int type,int x,int y,int key,int pressType,int id){
		if(this.activeForm==null){
			return;
		}
		if(this.screenMouseEventArgs==null){
			return;
		}
		boolean cancelled;
		// Any other type only updates the screen-level args.
		this.screenMouseEventArgs.setPositionAndType(x, y, type);
		// type: 0 按下, 1 抬起, 2 拖动
		switch(type){
		case 0:
			// A press walks forms from top to bottom, skipping overlays, hidden and disposed
			// forms, and stops at the first form that blocks it.
			mouseDownTargets.put(id,new IntPair(x,y));
			for(int index=this.forms.size()-1;index>-1;index--){
				Form form=forms.get(index);
				if(form.ensureOverlay()){
					continue;
				}
				if(!form.isVisible() || form.isDisposed()){
					continue;
				}
				mouseEventArgs.setPositionAndType(x,y,type);
				cancelled=form.dispatchMousePress(this.mouseEventArgs,id);
				// Stops when the form handled the press and is not mouse-penetrate, or did not
				// handle it and is not penetrate-outside; only a matching penetrate flag lets the
				// press reach lower forms.
				if(cancelled&&!form.isMousePenetrate()||!cancelled&&!form.isMousePenetrateOutside()){
					break;
				}
			}
			break;
		case 1:
			mouseDownTargets.remove(id);
			// A release goes to every eligible form, without stopping.
			for(int index=this.forms.size()-1;index>-1;index--){
				Form form=forms.get(index);
				if(form.ensureOverlay()){
					continue;
				}
				if(!form.isVisible() || form.isDisposed()){
					continue;
				}
				mouseEventArgs.setPositionAndType(x, y, type);
				form.dispatchMouseRelease(this.mouseEventArgs,id);
			}
			break;
		case 2:
			IntPair pos=mouseDownTargets.get(id);
			if(pos!=null){
				this.mouseEventArgs.setPositionAndType(x, y, type);
				// Handlers receive the absolute position in mouseEventArgs and the offset from the
				// press point. Example: press at (100,50), drag to (130,40), offset (30,-10).
				// Without a recorded press for the id, the drag is ignored.
				x=x-pos.getFirst();
				y=y-pos.getSecond();
				for(int index=this.forms.size()-1;index>-1;index--){
					Form form=this.forms.get(index);
					if(form.ensureOverlay()){
						continue;
					}
					if(!form.isVisible() || form.isDisposed()){
						continue;
					}
					cancelled=form.dispatchMouseMove(this.mouseEventArgs,id,x,y,key,pressType);
					if(cancelled&&!form.isMousePenetrate()||!cancelled&&!form.isMousePenetrateOutside()){
						break;
					}
				}
			}
			break;
		}
	}
	
	@Override
	public void update(Observable o, Object arg) {
		// Takes the collaborators that observers send. The SpriteRegistry case registers a key
		// built by AssetLoader and keeps the result in the inherited modules field, which
		// readAnimationIDs needs.
		if(arg instanceof ScriptHost){
			this.scriptHost = (ScriptHost) arg;
		}else if(arg instanceof SpriteRegistry){
			StringBuilder key=AssetLoader.appendKey(new StringBuilder(),(byte) 7);
			this.modules = ((SpriteRegistry)arg).register(AssetLoader.appendPartF(key).toString());
		}else if(arg instanceof ResourceBank){
			this.resourceLoader = (ResourceBank) arg;
		}else if(arg instanceof TriggerManager){
			this.renderer = (TriggerManager) arg;
		}
	}

	@Override
	public void linkTo(GameEngine engine) {
		// Announces this manager to observers; the engine argument is not used here.
		super.notifyObservers(this);
	}

	@Override
	public void release() {
		// Releases live forms and nulls the shared state, so paint returns at once afterwards and
		// getInstance throws.
		mainloopRunnables.clear();
		mainloopRunnables = null;
		paintContext = null;
		screenMouseEventArgs = null;
		mouseEventArgs = null;
		viewState.release();
		viewState = null;		
		modules=null;
		for(Form form: forms){
			if(!form.isDisposed()){
				form.release();
			}
		}
		forms.clear();
		forms=null;
		loadedAnimationIDs.clear();
		loadedAnimationIDs=null;
		pendingForms.clear();
		pendingForms=null;
		closedForms.clear();
		closedForms=null;
		mouseDownTargets.clear();
		mouseDownTargets=null;
		mainloopTasks.clear();
		mainloopTasks=null;
		
		scriptHost=null;
		renderer = null;
		resourceLoader=null;
		if(loadCallbacks != null){
			loadCallbacks.clear();
			loadCallbacks=null;
		}
		instance=null;
		MessageManager.getInstance().release();
		tipManager.release();
		tipManager=null;
	}
	
	/**
	 * Maps the type byte read from a layout stream to a new widget; 8 and any unlisted ID give
	 * null.
	 */
	private SpineWidget createWidgetByType(byte typeID){
		switch(typeID){
		case 1:
			return new LeafItem();
		case 2:
			return new Label();
		case 3:
			return new SizedControl();
		case 4:
			return new Form();
		case 5:
			return new ScrollPanel();
		case 6:
			return new ListItem();
		case 7:
			return new LeafCell();
		case 9:
			return new CheckBox();
		case 10:
			return new VirtualJoystick();
		case 11:
			return new MarqueeScrollPanel();
		case 12:
			return new RotatingImage();
		default:
			return null;
		}
	}

	public void setDonotLoadAnimationIDs(short...ids){
		// Applies only to the next readAnimationIDs call, which resets it.
		this.donotLoadAnimationIDs=ids;
	}
	
	/**
	 * Loads a dialog layout: a short count, that many short animation IDs, then a widget tree led
	 * by a type byte that must be a Form. Exceptions are printed, and the method returns null if
	 * it fails before the form is read.
	 */
	public Form createDialog(String name) {
		Form form = null;
		try {
			StringBuilder key=AssetLoader.appendNamed3(new StringBuilder(),name);
			String path = key.toString();
			key.delete(0,key.length());
			InputStream in = AssetLoader.openStream(path);
			DataInputStream dataIn = new DataInputStream(in);
			short[] keyCodes = readAnimationIDs(dataIn);
			form = (Form) readWidget(dataIn);
			form.setKeyCodes(keyCodes);
			dataIn.close();
			form.addLoadHandler(new EventCallback() {
				
				@Override
				public void handle(Object source, BaseEvent e) {
					try {
						// Calls the script function named after the source's text plus "_onLoad",
						// e.g. "shop" gives "shop_onLoad"; script errors are printed, not
						// rethrown.
						scriptHost.callFunction(source.toString()+"_onLoad",source,e);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return form;
	}
	
	private boolean isAnimationAllowed(short id){
		short[] ids = donotLoadAnimationIDs;
		if(ids == null)
			return true;
		for(short value:ids){
			if(value == id)
				return false;
		}
		return true;
	}
	
	private short[] readAnimationIDs(DataInputStream dis) throws Exception {
		// Without an exclusion list every ID is kept; with one, excluded IDs are left out of both
		// the returned array and loadedAnimationIDs. Example: count 3, IDs [5,8,9], exclusion {8},
		// returns [5,9].
		short idsLength =dis.readShort();
		short[] ids=null;
		List<Short> donotLoad2 = null;
		if(donotLoadAnimationIDs == null){
			ids = new short[idsLength];
		}else{
			donotLoad2=new ArrayList<Short>(idsLength);
		}
		for(short index=0;index<idsLength;index++){
			Short id = dis.readShort();
			if(donotLoadAnimationIDs == null){
				ids[index] = (short)id;
				if(!this.loadedAnimationIDs.contains(id)){
					this.loadedAnimationIDs.add(id);
				}
			} else if(isAnimationAllowed(id)){
				donotLoad2.add(id);
			}
		}
		if(donotLoad2 != null){
			ids=new short[donotLoad2.size()];
			for(int index=0;index<ids.length;index++){
				ids[index]=donotLoad2.get(index);
				if(!this.loadedAnimationIDs.contains(ids[index])){
					this.loadedAnimationIDs.add(ids[index]);
				}
			}
			donotLoad2.clear();
		}
		// Loads sequences for every recorded ID, then clears the exclusion list so it affects one
		// dialog only.
		modules.loadSequences(AssetLoader.prefixes[7], loadedAnimationIDs,true);
		donotLoadAnimationIDs=null;
		return ids;
	}
	
	@Override
	public boolean loadAnimation(short keyCode){
		if(!loadedAnimationIDs.contains(keyCode)){
			loadedAnimationIDs.add(keyCode);
		}
		// Records the ID, then delegates to the three-argument overload, which records it again to
		// no effect.
		return loadAnimation(keyCode,true,true);
	}
	
	@Override
	public void disposeAnimation(short keyCode){
		// Short.valueOf makes List.remove(Object) run; a bare short would widen to int and call
		// remove(int index).
		loadedAnimationIDs.remove(Short.valueOf(keyCode));			
		super.disposeAnimation(keyCode);
	}
	
	@Override
	public void disposeAnimation(short keyCode,boolean immediatly){
		loadedAnimationIDs.remove(Short.valueOf(keyCode));
		super.disposeAnimation(keyCode,immediatly);
	}
	
	@Override
	public boolean loadAnimation(short keyCode,boolean loadPalettes,boolean loadIllusion){
		if(!loadedAnimationIDs.contains(keyCode)){
			loadedAnimationIDs.add(keyCode);
		}
		return super.loadNamedAnimation(AssetLoader.prefixes[7], keyCode, loadPalettes,loadIllusion);
	}

	@Override
	public boolean loadAnimations(short...keyCodes){
		for(int index=0;index<keyCodes.length;index++){
			short keyCode=keyCodes[index];
			if(!loadedAnimationIDs.contains(keyCode)){
				loadedAnimationIDs.add(keyCode);
			}
		}
		return loadAnimations(true,true,keyCodes);
	}
	
	@Override
	public boolean loadAnimations(boolean loadPalettes,boolean loadIllusion, short... keyCodes) {
		for(int index=0;index<keyCodes.length;index++){
			short keyCode=keyCodes[index];
			if(!loadedAnimationIDs.contains(keyCode)){
				loadedAnimationIDs.add(keyCode);
			}
		}
		return super.loadNamedAnimations(AssetLoader.prefixes[7], loadPalettes, loadIllusion, keyCodes);
	}
	
	@Override
	public void disposeAnimations(short...keyCodes){
		// Empties the whole recorded list, whatever keyCodes are given, before the base class
		// disposes them.
		for(int index=loadedAnimationIDs.size()-1;index>-1;index--){
			loadedAnimationIDs.remove(loadedAnimationIDs.get(index));
		}
		super.disposeAnimations(keyCodes);
	}
	
	@Override
	public void disposeAnimations(boolean immediately,short...keyCodes){
		for(int index=loadedAnimationIDs.size()-1;index>-1;index--){
			loadedAnimationIDs.remove(loadedAnimationIDs.get(index));
		}
		super.disposeAnimations(immediately,keyCodes);
	}
	
	@Override
	public void loadMLGs(int...keyCodes){
		// These IDs are not recorded in loadedAnimationIDs.
		super.loadNamedMLGs(AssetLoader.prefixes[7], keyCodes);
	}
	
	public SpineWidget readWidget(DataInputStream dis) throws Exception{
		byte typeID=dis.readByte();
		SpineWidget widget=createWidgetByType(typeID);
		// readFrom returns the widget to keep, which need not be the one just created; an unknown
		// type ID leaves widget null and this call throws NullPointerException.
		widget=widget.readFrom(dis);
		return widget;
	}
	
	public void bindWidget(String dataPath,SpineWidget widget,int action,int frameID,boolean defaultViewState,String eventname){
		Player.AttachHandler callback=null;
		// With an event name, reuses the cached PairCallBridge or creates one; when
		// playOverlayAction reports failure, the player is stopped.
		Player player = resourceLoader.getByName(dataPath);
		if(eventname != null){
			if(this.loadCallbacks == null){
				this.loadCallbacks = new Hashtable<String,Player.AttachHandler>();
			}
			callback = this.loadCallbacks.get(eventname);
			if(callback == null){
				callback = new PairCallBridge(this.scriptHost,eventname);
				this.loadCallbacks.put(eventname, callback);
			}
		}
		boolean flag=widget.playOverlayAction(player,action,frameID,defaultViewState,callback);
		if(!flag){
			player.stop();
		}
	}
	
	public void setWidgetResource(String dataPath,SpineWidget widget){
		// Uses lookup rather than getByName to find the player whose overlay action is cancelled.
		Player data=resourceLoader.lookup(dataPath);
		widget.cancelOverlayAction(data);
	}

	public ScriptEventCallback createScriptEventCallback(String scriptFunction){
		// This and each factory below pass the scriptHost field as it is at call time, so handlers
		// built before update delivers a ScriptHost hold null.
		return new ScriptEventCallback(scriptHost,scriptFunction);
	}

	public ObjectHandler createObjectHandler(String scriptObject){
		return new ObjectHandler(scriptHost,scriptObject);
	}

	public ForwardingListener createForwardingListener(String scriptEventCallback){
		return new ForwardingListener(scriptHost,scriptEventCallback);
	}

	public ReflectiveHandler createLabel(String scriptFunction){
		return new ReflectiveHandler(scriptHost,null,scriptFunction);
	}
	
	public ReflectiveHandler createLabelWithData(Object data,String scriptFunction){
		return new ReflectiveHandler(scriptHost,data,scriptFunction);
	}

	public ScriptFunctionCallback createScriptFunctionCallback(String scriptFunction){
		return new ScriptFunctionCallback(scriptHost,scriptFunction);
	}

	public ScriptCallback createScriptCallback(String scriptObject){
		return new ScriptCallback(scriptHost,scriptObject);
	}
	
	public ReflectiveTimerHandler createReflectiveTimerHandler(String scriptFunction){
		return new ReflectiveTimerHandler(scriptHost,null,scriptFunction);
	}
	
	public ReflectiveTimerHandler createReflectiveTimerHandlerWithData(Object data,String scriptFunction){
		return new ReflectiveTimerHandler(scriptHost,data,scriptFunction);
	}

	public ReflectiveCallback createReflectiveCallback(String scriptFunction,int delta){
		return new ReflectiveCallback(scriptHost,null,scriptFunction,delta);
	}
	
	public ReflectiveCallback createReflectiveCallbackWithData(Object data,String scriptFunction,int delta){
		return new ReflectiveCallback(scriptHost,data,scriptFunction,delta);
	}
	
	public ScriptActionHandler createScriptWidgetCallback(String name) {
		return new ScriptActionHandler(scriptHost,name);
	}
	
	public ResultHandler createResultHandler(String scriptFunction) {
		return new ResultHandler(this.scriptHost, scriptFunction);
	}
	
	public ScriptSignalHandler createScriptSignalHandler(String scriptObject) {
		return new ScriptSignalHandler(scriptHost,scriptObject);
	}
	
	public ForwardingHandler createForwardingHandler(String scriptEventCallback){
		return new ForwardingHandler(scriptHost, scriptEventCallback);
	}
	
	public ScriptDelegate createScriptDelegate(String scriptFunction){
		return new ScriptDelegate(scriptHost, scriptFunction);
	}
}

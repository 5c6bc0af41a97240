package com.elmeRen.reserveirIST.engine;

import com.elmeRen.reserveirIST.actions.Action;
import com.elmeRen.reserveirIST.actions.BaseAction;
import com.elmeRen.reserveirIST.actions.CountdownAction;
import com.elmeRen.reserveirIST.actions.EndTurnAction;
import com.elmeRen.reserveirIST.actions.FadeAction;
import com.elmeRen.reserveirIST.actions.ItemListDialogAction;
import com.elmeRen.reserveirIST.actions.MessageBox;
import com.elmeRen.reserveirIST.actions.MessageHandler;
import com.elmeRen.reserveirIST.actions.MessageItem;
import com.elmeRen.reserveirIST.actions.MoveAction;
import com.elmeRen.reserveirIST.actions.ResetAction;
import com.elmeRen.reserveirIST.actions.SelectDialogAction;
import com.elmeRen.reserveirIST.actions.TurnAction;
import com.elmeRen.reserveirIST.animation.AnimationBase;
import com.elmeRen.reserveirIST.animation.ModuleContainer;
import com.elmeRen.reserveirIST.animation.effects.PostProcessScreen;
import com.elmeRen.reserveirIST.animation.localization.LocalizedText;
import com.elmeRen.reserveirIST.controls.Form;
import com.elmeRen.reserveirIST.controls.FormManager;
import com.elmeRen.reserveirIST.factory.ClassRegistry;
import com.elmeRen.reserveirIST.factory.ModuleRegistry;
import com.elmeRen.reserveirIST.factory.ObjectFactory;
import com.elmeRen.reserveirIST.factory.SecondaryClassRegistry;
import com.elmeRen.reserveirIST.input.KeyState;
import com.elmeRen.reserveirIST.quaroVio.KeyCodeMapper;
import com.elmeRen.reserveirIST.record.RecordBase;
import com.elmeRen.reserveirIST.script.ScriptEngine;
import com.elmeRen.reserveirIST.script.StartListener;
import com.elmeRen.reserveirIST.script.bridge.BindingRegistry;
import com.elmeRen.reserveirIST.script.bridge.ScriptHost;
import com.elmeRen.reserveirIST.tween.Handler2;
import com.elmeRen.reserveirIST.vGfy.binary.GameDatabase;
import com.elmeRen.reserveirIST.vGfy.kTWi.condition.ConditionCheck;
import com.elmeRen.reserveirIST.vGfy.scene.SceneContext;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.scene.actor.Inventory2;
import com.elmeRen.reserveirIST.vGfy.script.ScriptLoader;
import com.elmeRen.reserveirIST.vGfy.timer.TimerManager;
import com.elmeRen.reserveirIST.vGfy.trigger.TriggerManager;
import com.elmeRen.control.MouseState;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reservoirIST.headIST.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the modules of ModuleRegistry, runs the scene module chosen by switchScene each frame and
 * routes the host's input to the forms and the key state. The module index is the getAddin id.
 */
public abstract class GameEngine implements StartListener {
	/**
	 * It is set by the constructor and cleared by release. FlagChecker and KeyInput read it, so
	 * they need a live engine.
	 */
	private static GameEngine instance;

	/**
	 * Counts drawFrame calls. Actors' isTickReady tests frameCount % ticks against it.
	 */
	public int frameCount;
	/** The scene module a finished script switches back to. */
	public int returnScene;
	public BindingRegistry jsCallbacks;
	/** UI value bindings; values it has no slot for go to the script function bindUpdateUI. */
	public com.elmeRen.reserveirIST.vGfy.tjso.bridge.binding.BindingRegistry uiBindings;

	private Application application;
	private ModuleContainer registry;
	private AnimationBase[] modules;
	private Action[] sceneModules;
	private Action sceneModule;
	private int sceneId;
	private KeyState keyState;
	private List<RecordBase> records = new ArrayList<RecordBase>();
	private int deviceWidth, deviceHeight;
	private int virtualWidth, virtualHeight;
	private int fps;
	// -1 until the joystick reports an angle
	private double angle = -1;
	private boolean paused;
	private short gameArchiveRecordID;
	private short superSystemVariatesRecordID;
	private String playerName = "";
	/**
	 * Scene loads report their progress through setIndex; the engine shows no loading bar, so the
	 * steps are not used.
	 */
	private Handler2 sceneHandler = new Handler2() {
		@Override
		public void start() {
		}

		@Override
		public void setIndex(int index) {
		}

		@Override
		public void onEvent(int reason, BattleActor actor) {
		}

		@Override
		public void setName(String taskName) {
		}

		@Override
		public void finish() {
		}

		@Override
		public void release() {
		}
	};

	protected GameEngine() {
		// A later engine replaces the earlier one here.
		instance = this;
	}

	public static GameEngine resetEngineState() {
		return PlatformApi.resetEngineState();
	}

	/**
	 * The live engine, without creating one.
	 */
	public static GameEngine getInstance() {
		return instance;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	public Application getApplication() {
		return application;
	}

	/**
	 * Runs once the host knows its sizes: device pixels first, then the design (virtual) size. Links
	 * every module in index order, after the wiring only the engine does.
	 */
	public void initialize(int deviceWidth, int deviceHeight, int virtualWidth, int virtualHeight) {
		this.deviceWidth = deviceWidth;
		this.deviceHeight = deviceHeight;
		this.virtualWidth = virtualWidth;
		this.virtualHeight = virtualHeight;

		KeyState.setLookupSource(new KeyCodeMapper());
		keyState = new KeyState();

		// Module indices follow the order createModules gives. Every modules[n] cast and getter in
		// this class depends on that order.
		registry = new ModuleRegistry();
		modules = registry.createModules();
		registry.linkModules(modules);

		ScriptEngine scripts = getScriptAddin();
		scripts.linkTo(new SecondaryClassRegistry());
		scripts.setMatcher(new ConditionCheck());
		scripts.addObserver(this);
		((ScriptLoader) modules[7]).setLookup(new ClassRegistry());
		getSceneAddin().setActorFactory(ObjectFactory.createInstance());
		// ready before the script source is evaluated while ScriptHost links
		jsCallbacks = new BindingRegistry(getJsBridge());
		// Values this registry has no slot for are passed to the script function bindUpdateUI.
		uiBindings = new com.elmeRen.reserveirIST.vGfy.tjso.bridge.binding.BindingRegistry(getJsBridge(), "bindUpdateUI");

		// This runs after the bindings exist, so a module that links itself can already use them.
		for (AnimationBase module : modules) {
			module.linkTo(this);
		}

		// in switchScene id order
		sceneModules = new Action[] { new MessageHandler(), new BaseAction(), new EndTurnAction(), new MoveAction(),
				new MessageItem(), new FadeAction(), new TurnAction(), new CountdownAction(), new ResetAction(),
				new MessageBox(), new SelectDialogAction(), new ItemListDialogAction() };
	}

	public void setDeviceSize(int deviceWidth, int deviceHeight) {
		this.deviceWidth = deviceWidth;
		this.deviceHeight = deviceHeight;
	}

	public int getDeviceWidth() {
		return deviceWidth;
	}

	public int getDeviceHeight() {
		return deviceHeight;
	}

	public int getVirtualWidth() {
		return virtualWidth;
	}

	public int getVirtualHeight() {
		return virtualHeight;
	}

	/**
	 * One frame: keys, timers, the current scene module on the current map (if a map is loaded,
	 * and drawn only if one still is after it ran), then the forms.
	 */
	public void drawFrame(Renderer g) {
		frameCount++;
		keyState.update();
		((TimerManager) modules[15]).update();
		// With no map loaded, the scene module neither runs nor draws. Pausing stops only the run,
		// so a paused scene is still drawn.
		if (sceneModule != null && getSceneAddin().getCurrentScene() != null) {
			if (!paused) {
				sceneModule.run();
			}
			// Running the module may have unloaded the map, so the check is repeated before
			// drawing.
			if (getSceneAddin().getCurrentScene() != null) {
				sceneModule.applyData(g);
			}
		}
		// Forms are painted last, over the scene.
		getUIAddin().paint(g, true);
	}

	/**
	 * Finishes the running scene module and sets up module id on the current map.
	 */
	public void switchScene(int id) {
		// The old module is finished before the new one is set up, even when the id is the same.
		if (sceneModule != null) {
			sceneModule.finish();
		}
		sceneId = id;
		// The id indexes sceneModules directly, so ids 0 to 11 are the only valid ones.
		sceneModule = sceneModules[id];
		sceneModule.setActor(getSceneAddin().getCurrentScene());
		sceneModule.setup();
	}

	public Action getSceneModule(int id) {
		return sceneModules[id];
	}

	/**
	 * A script starting from any scene module runs in module 1 and comes back here when it ends.
	 */
	@Override
	public void onStart() {
		// A script that starts while module 1 is already running stores 1 here, so the script
		// returns to module 1.
		returnScene = sceneId;
		switchScene(1);
	}

	/**
	 * Loads map id, puts the hero at (x, y) facing direction, and moves every scene module, the
	 * running one included, onto the new map. Modules are given the map before they are switched
	 * to, since some are configured first (MessageBox.show). arg is carried by the script action
	 * but not used here.
	 */
	public void switchSceneLoad(short id, short x, short y, byte direction, short arg) {
		SceneContext scene = getSceneAddin();
		WorldMap world = scene.spawnScene(id, sceneHandler, 0, 100);
		// a map that failed to load leaves no map, as the scene getters answer without one
		if (world == null) {
			return;
		}
		// the map is seen through the design (virtual) screen
		world.getViewport().setView(virtualWidth, virtualHeight, 0, 0);
		// Every module is moved to the new map, the idle ones included, so whichever one is
		// switched to next already has it.
		for (Action module : sceneModules) {
			module.setActor(world);
		}
		// The hero is the map's current object.
		Inventory2 hero = WorldMap.getCurrentObject();
		hero.setPosition(x, y);
		hero.setDirection(direction);
		// the camera centres on the hero until a script focuses another actor
		world.setFocus(hero);
		world.refreshAll();
		// The current module is set up again on the new map, since switchScene finishes it and
		// then sets it up.
		switchScene(sceneId);
	}

	/**
	 * Normal play is scene module 0; any script or dialog module counts as out of it.
	 */
	public boolean isInArtilleryIST() {
		return sceneId == 0;
	}

	public Form getGameForm() {
		return getUIAddin().getActiveForm();
	}

	public void gamePause() {
		paused = true;
	}

	public void gameResume() {
		paused = false;
	}

	public AnimationBase getAddin(int index) {
		return modules[index];
	}

	public String getText(int index) {
		return ((LocalizedText) modules[0]).getText(index);
	}

	public FormManager getUIAddin() {
		return (FormManager) modules[2];
	}

	public GameDatabase getGameDataAddin() {
		return (GameDatabase) modules[4];
	}

	public ScriptEngine getScriptAddin() {
		return (ScriptEngine) modules[5];
	}

	public SceneContext getSceneAddin() {
		return (SceneContext) modules[6];
	}

	public ScriptHost getJsBridge() {
		return (ScriptHost) modules[10];
	}

	public TriggerManager getGuideAddin() {
		return (TriggerManager) modules[13];
	}

	public PostProcessScreen getCameraAddin() {
		return (PostProcessScreen) modules[14];
	}

	public KeyState getKeyState() {
		return keyState;
	}

	public BattleActor getActor(short key) {
		return getSceneAddin().getActor(key);
	}

	public void bindUpdateUI(BattleActor actor, byte type, int index) {
		uiBindings.fire(actor, type, index);
	}

	public MouseState getMouseEvent() {
		return getUIAddin().getScreenMouseEventArgs();
	}

	public void postRunnable(Runnable runnable) {
		getUIAddin().postRunnable(runnable);
	}

	public String getLanguage() {
		return application.getLanguage();
	}

	public String getPlayerName() {
		return playerName;
	}

	/**
	 * Analytics reads the arguments after the event name as key/value pairs, so the value goes
	 * under the event's own name.
	 */
	public void statisticalData(String key, String value) {
		application.dispatchAll(key, key, value);
	}

	public int getFps() {
		return fps;
	}

	public void setFps(byte fps) {
		this.fps = fps;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public double getSensorRadians() {
		return angle;
	}

	/**
	 * The joystick angle in whole degrees, 0 to 359, or -1 while there is none.
	 */
	public short getSensorDegrees() {
		// -1 is the value used for no angle, so a real angle of exactly -1 radians also reads as
		// none.
		if (angle == -1) {
			return -1;
		}
		// The cast drops the fraction. For example, 1.0 radian is 57.29 degrees and reads as 57.
		return (short) Math.toDegrees(angle);
	}

	public short getGameArchiveRecordID() {
		return gameArchiveRecordID;
	}

	public short getSuperSystemVariatesRecordID() {
		return superSystemVariatesRecordID;
	}

	/**
	 * Records register themselves here so the engine releases them with the modules.
	 */
	public void addLoadListener(RecordBase record) {
		records.add(record);
	}

	// Touches arrive in device pixels; forms are laid out in the virtual size.
	public void onTouchDown(int x, int y, int pointer) {
		// The event codes are 0 for down, 1 for up and 2 for move, as onTouchDown, onTouchUp and
		// onTouchMove pass them.
		getUIAddin().dispatchMouseEvent(0, toVirtualX(x), toVirtualY(y), 0, 0, pointer);
	}

	public void onTouchUp(int x, int y, int pointer) {
		getUIAddin().dispatchMouseEvent(1, toVirtualX(x), toVirtualY(y), 0, 0, pointer);
	}

	public void onTouchMove(int x, int y, int pointer) {
		getUIAddin().dispatchMouseEvent(2, toVirtualX(x), toVirtualY(y), 0, 0, pointer);
	}

	private int toVirtualX(int x) {
		// The multiply comes before the integer divide. For example, with a device width of 1080
		// and a virtual width of 540, x = 1079 gives 539. The device size must be nonzero.
		return x * virtualWidth / deviceWidth;
	}

	private int toVirtualY(int y) {
		return y * virtualHeight / deviceHeight;
	}

	// Gestures have no Java receiver; each goes to the script function of the same name.
	public void onRotate(float x, float y, int pointer, int button) {
		callScript("onRotate", x, y, pointer, button);
	}

	public void onScroll(float distanceX, float distanceY) {
		callScript("onScroll", distanceX, distanceY);
	}

	public void onZoom(float detector, float span, int p) {
		callScript("onZoom", detector, span, p);
	}

	public void onPointerData(float p1, float p2, float p3, float p4) {
		callScript("onPointerData", p1, p2, p3, p4);
	}

	public void onFling(float velocityX, float velocityY) {
		callScript("onFling", velocityX, velocityY);
	}

	public void onGestureData(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
		callScript("onGestureData", x1, y1, x2, y2, x3, y3, x4, y4);
	}

	private void callScript(String name, Object... args) {
		try {
			// Any exception is printed and dropped, so a failing gesture callback does not stop
			// input handling.
			getJsBridge().callFunction(name, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void keyPressed(int key) {
		keyState.press(key);
	}

	public void keyReleased(int key) {
		keyState.release(key);
	}

	/**
	 * The back key goes to the active form.
	 */
	public void refreshUi() {
		getUIAddin().fireFormEvent();
	}

	/**
	 * Releases the scene modules and bindings, then the modules from the last index down, then the
	 * records (TimerManager saves its record while releasing). The scene goes first: releasing the
	 * map stops its Sprite units (module 9) and frees the database's players (module 4).
	 */
	public void release() {
		// Before initialize, or on a second release, nothing was built, so only the references
		// below are cleared.
		if (sceneModules != null) {
			for (Action module : sceneModules) {
				module.release();
			}
			sceneModules = null;
			sceneModule = null;
			jsCallbacks.release();
			jsCallbacks = null;
			uiBindings.release();
			uiBindings = null;
			// Module 6 is released first. The loop below skips it so it is not released twice.
			modules[6].release();
			for (int i = modules.length - 1; i >= 0; i--) {
				if (i != 6) {
					modules[i].release();
				}
			}
			modules = null;
			// Records are released after the modules, since TimerManager saves its record while it
			// releases.
			for (RecordBase record : records) {
				record.release();
			}
			records.clear();
			registry.release();
			registry = null;
		}
		keyState = null;
		application = null;
		// From here on getInstance gives null, so FlagChecker and KeyInput must not be called.
		instance = null;
	}
}

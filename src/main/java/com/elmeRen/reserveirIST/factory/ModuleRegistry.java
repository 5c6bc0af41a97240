/*
 * Creates one instance of each listed module class through its no-argument constructor, then wires
 * observer links among the instances. Array positions follow moduleClasses, so linkModules
 * addresses modules by index: 1 SpriteRegistry, 2 FormManager, 3 SpriteLoader, 4 GameDatabase, 5
 * ScriptEngine, 6 SceneContext, 7 ScriptLoader, 8 GeometryLoader, 9 Sprite, 10 ScriptHost, 12
 * ResourceBank, 13 TriggerManager, 15 TimerManager. LocalizedText (0), Updater (11) and
 * PostProcessScreen (14) get no links here.
 */
package com.elmeRen.reserveirIST.factory;

import com.elmeRen.reserveirIST.animation.AnimationBase;
import com.elmeRen.reserveirIST.animation.ModuleContainer;
import com.elmeRen.reserveirIST.vGfy.binary.GameDatabase;
import com.elmeRen.reserveirIST.script.bridge.ScriptHost;
import com.elmeRen.reserveirIST.controls.FormManager;
import com.elmeRen.reserveirIST.data.geometry.GeometryLoader;
import com.elmeRen.reserveirIST.script.ScriptEngine;
import com.elmeRen.reserveirIST.animation.localization.LocalizedText;
import com.elmeRen.reserveirIST.animation.effects.PostProcessScreen;
import com.elmeRen.reserveirIST.animation.playback.ResourceBank;
import com.elmeRen.reserveirIST.vGfy.scene.SceneContext;
import com.elmeRen.reserveirIST.vGfy.script.ScriptLoader;
import com.elmeRen.reserveirIST.animation2.SpriteRegistry;
import com.elmeRen.reserveirIST.vGfy.scripting.Sprite;
import com.elmeRen.reserveirIST.tilemap.SpriteLoader;
import com.elmeRen.reserveirIST.vGfy.timer.TimerManager;
import com.elmeRen.reserveirIST.vGfy.trigger.TriggerManager;
import com.elmeRen.reserveirIST.vGfy.update.Updater;

public final class ModuleRegistry implements ModuleContainer {
	/**
	 * Order is significant: linkModules refers to entries by position, so inserting or reordering
	 * a class changes which modules get wired together.
	 */
	private Class<?>[] moduleClasses = new Class<?>[]{
			LocalizedText.class,
			SpriteRegistry.class,
			FormManager.class,
			SpriteLoader.class,
			GameDatabase.class,
			ScriptEngine.class,
			SceneContext.class,
			ScriptLoader.class,
			GeometryLoader.class,
			Sprite.class,
			ScriptHost.class,
			Updater.class,
			ResourceBank.class,
			TriggerManager.class,
			PostProcessScreen.class,
			TimerManager.class
	};

	@Override
	public AnimationBase[] createModules() {
		AnimationBase[] modules = new AnimationBase[moduleClasses.length];
		for (int i = 0; i < moduleClasses.length; i++) {
			Class<?> clazz = moduleClasses[i];
			try {
				// Each class must extend AnimationBase and have an accessible no-argument
				// constructor; a failed instantiation is printed and leaves that slot null.
				modules[i] = (AnimationBase) clazz.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return modules;
	}

	@Override
	public void linkModules(AnimationBase[] modules) {
		// each call registers the argument as an observer of the receiver
		modules[7].addObserver(modules[6]);
		// With the line above, SceneContext (6) observes ScriptLoader, SpriteLoader,
		// GeometryLoader, ScriptEngine, Sprite, SpriteRegistry and ResourceBank.
		modules[3].addObserver(modules[6]);
		modules[8].addObserver(modules[6]);
		modules[5].addObserver(modules[6]);
		modules[9].addObserver(modules[6]);
		modules[1].addObserver(modules[6]);
		modules[12].addObserver(modules[6]);

		// GameDatabase observes SpriteRegistry, and Sprite observes SceneContext and
		// GeometryLoader, so Sprite and SceneContext observe each other.
		modules[1].addObserver(modules[4]);
		modules[6].addObserver(modules[9]);
		modules[8].addObserver(modules[9]);

		// FormManager observes TriggerManager, SpriteRegistry, ScriptHost and ResourceBank, while
		// TriggerManager observes FormManager and ScriptHost, another mutual pair.
		modules[13].addObserver(modules[2]);
		modules[1].addObserver(modules[2]);
		modules[10].addObserver(modules[2]);
		modules[12].addObserver(modules[2]);
		modules[2].addObserver(modules[13]);
		modules[10].addObserver(modules[13]);

		modules[10].addObserver(modules[15]);
	}

	@Override
	public void release() {
		// Only the class list is dropped; the modules it created are not released here.
		moduleClasses = null;
	}
}

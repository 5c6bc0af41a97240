/*
 * Builds a battle actor from a short class ID, passing the given SceneContext to each constructor.
 * It also offers a reflective way to obtain a factory through the replaceable selfClass field.
 */
package com.elmeRen.reserveirIST.factory;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.scene.actor.GuardedScene;
import com.elmeRen.reserveirIST.vGfy.scene.actor.ActorSnapshot;
import com.elmeRen.reserveirIST.vGfy.scene.actor.Creature;
import com.elmeRen.reserveirIST.vGfy.scene.actor.ActorVariant;
import com.elmeRen.reserveirIST.vGfy.scene.actor.EmptyObject;
import com.elmeRen.reserveirIST.vGfy.scene.actor.EntityFactory;
import com.elmeRen.reserveirIST.vGfy.scene.actor.Inventory2;
import com.elmeRen.reserveirIST.vGfy.scene.actor.PassiveUnit;
import com.elmeRen.reserveirIST.vGfy.scene.SceneContext;

public class ObjectFactory implements EntityFactory {

	/**
	 * createInstance instantiates whatever class this field holds. That class needs an accessible
	 * no-argument constructor and must implement EntityFactory, because a failed cast is not
	 * caught.
	 */
	public static Class<?> selfClass = ObjectFactory.class;

	public static EntityFactory createInstance() {
		try {
			return (EntityFactory) selfClass.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public BattleActor create(SceneContext context, short classId, short subType) {
		switch (classId) {
		case 0:
			return new Inventory2(context);
		case 1:
			return new PassiveUnit(context);
		case 2:
			return new GuardedScene(context);
		// IDs 3, 4 and 5 have no actor and throw a NullPointerException without a message.
		// Unlisted IDs throw one whose message names the ID.
		case 3:
			throw new NullPointerException();
		case 4:
			throw new NullPointerException();
		case 5:
			throw new NullPointerException();
		case 6:
			return new ActorSnapshot(context);
		case 7:
			return new Creature(context);
		case 8:
			return new ActorVariant(context);
		case 9:
			return new EmptyObject(context);
		default:
			throw new NullPointerException("classID = " + classId + "的对象不存在！");
		}
	}

	@Override
	public Object invoke(int type, Object... params) {
		return null;
	}
}

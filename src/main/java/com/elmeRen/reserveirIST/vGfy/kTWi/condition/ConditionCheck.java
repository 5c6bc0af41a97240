/*
 * Maps a condition index to a test on the battle actor's world map. Index 0 passes when
 * canSeeFocus is true for the actor, 5 when it is false, and 1 when canSeeFocus is true and flag
 * 65536 is set. Index 4 always matches; 2, 3 and any other index never match.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.condition;

import com.elmeRen.reserveirIST.input.FlagChecker;
import com.elmeRen.reserveirIST.script.Matcher2;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;

public class ConditionCheck implements Matcher2 {

	@Override
	public boolean matches(int i, ScriptState state) {
		// The cast throws ClassCastException if the script state is not a BattleActor.
		BattleActor battleActor = (BattleActor) state;
		WorldMap worldMap = battleActor.getWorldMap();
		switch(i) {
		case 0: return worldMap.canSeeFocus(battleActor);
		case 1: {
			if (FlagChecker.isSet(65536) && worldMap.canSeeFocus(battleActor)) {
				return true;
			}
			return false;
		}
		case 2: return false;
		case 3: return false;
		case 4: return true;
		case 5: return !worldMap.canSeeFocus(battleActor);
		}

		return false;
	}

}

/*
 * Script action that computes a value from the battle map and writes it into a variable chosen by
 * kind. perform casts its ScriptState to BattleActor and derives a base value with the inherited
 * getValue3 from param3 to param5. MathUtils.applyOperation combines that base with param7 using
 * operator param6. The result and operator param2 go to ScriptUtils.applyVariableOp.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.signal.MathUtils;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.script2.ScriptUtils;
import java.io.DataInputStream;

/**
 * 伤害计算事件，包含以下数据：
 * <ul>
 * <li>单位ID
 * <li>目标类型
 * <li>目标ID
 * <li>运算符
 * <li>取值参数
 * <li>计算后与常量之间的运算符
 * <li>常量
 * </ul>
 */
public class ApplyDamage extends Action {
	/**
	 * Used to look up an actor through findActor only when kind is neither 3 nor 4.
	 */
	private short sourceId;
	private byte kind;
	private short param1;
	private byte param2;
	private short param3;
	private byte param4;
	private short param5;
	private byte param6;
	private int param7;

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#read(java.io.DataInputStream)
	 */
	@Override
	public void read(DataInputStream stream) throws Exception {
		// Stream layout: short, byte, short, byte, short, byte, short, byte, int, 16 bytes in all.
		sourceId = stream.readShort();
		kind = stream.readByte();
		param1 = stream.readShort();
		param2 = stream.readByte();
		param3 = stream.readShort();
		param4 = stream.readByte();
		param5 = stream.readShort();
		param6 = stream.readByte();
		param7 = stream.readInt();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#perform(com.elmeRen.reserveirIST.script.ScriptState)
	 */
	@Override
	public byte perform(ScriptState context) {
		// The context must be a BattleActor; any other ScriptState throws ClassCastException here.
		WorldMap worldMap = ((BattleActor) context).getWorldMap();
		int damage = MathUtils.applyOperation(getValue3(worldMap, param3, param4, param5), param6, param7);
		// Kinds 3 and 4 pass a null actor, so no lookup happens and sourceId is ignored; every
		// other kind passes the actor found for sourceId.
		if ((kind == 3) || (kind == 4)) {
			ScriptUtils.applyVariableOp(null, kind, param1, damage, param2);
		} else {
			BattleActor actor = findActor(worldMap, sourceId);
			ScriptUtils.applyVariableOp(actor, kind, param1, damage, param2);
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

/*
 * Turns an integer ID into a new Condition or Action by picking a class from one of two ordered
 * tables and calling its no-argument constructor through reflection. createCondition indexes
 * primaryTypes and createAction indexes secondaryTypes, so each ID is simply a position in its
 * array. Each successful call returns a new object. release nulls both tables, after which every
 * create call throws a NullPointerException.
 */
package com.elmeRen.reserveirIST.factory;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.Condition;
import com.elmeRen.reserveirIST.script.NodeFactory;
import com.elmeRen.reserveirIST.condition.DualValueCondition;
import com.elmeRen.reserveirIST.condition.GameDataValueCondition;
import com.elmeRen.reserveirIST.condition.ObjectStateCondition;
import com.elmeRen.reserveirIST.condition.ArrayElementCondition;
import com.elmeRen.reserveirIST.condition.GoodsCountCondition;
import com.elmeRen.reserveirIST.condition.PairCheckCondition;
import com.elmeRen.reserveirIST.condition.ValueEqualsCondition;
import com.elmeRen.reserveirIST.condition.ResourceValueCondition;
import com.elmeRen.reserveirIST.condition.VectorValueCondition;
import com.elmeRen.reserveirIST.condition.RangeCondition;
import com.elmeRen.reserveirIST.condition.CompositeCondition;
import com.elmeRen.reserveirIST.condition.IndexedValueCondition;
import com.elmeRen.reserveirIST.condition.FlagCondition;
import com.elmeRen.reserveirIST.condition.ArrayByteCondition;
import com.elmeRen.reserveirIST.condition.MouseTypeCondition;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.GuideAddinAction;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.StepListAction;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.SetBaseAction;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.IntValueAction;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.DispatchAction;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.ValueRangeAction;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.NoOpAction;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.ParamAction;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.TransformAction;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.ViewSettingCommand;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.ScaleCommand;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.ObjectCommand;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.ItemActionCommand;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.NpcTalkCommand;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.SetTitleCommand;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.SetAnimationCommand;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.ReplaceMaterialCommand;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.ShowRecordCommand;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.SetPropertyCommand;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.OpenWindowCommand;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.SetItemNameCommand;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.SetPosCommand;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.ApplyUnitStatus;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.SetFrameRate;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.SetSpriteParams;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.AdjustVariable;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.SetVariable;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.PlaySound;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.ShowPanel;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.SpawnEffect;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.ReportStatistic;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.ClearSlot;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.SetOptionalData;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.SwitchScene;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.ShowDialog;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.UnitGroupAction;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.ApplyDamage;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.CheckStateCommand;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.ShiftEffect;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.SetFlagCommand;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.TickCommand;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.MoveTargetAction;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.BindingAction;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.SetObjectStateCommand;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.SetPropCommand;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.AttributeOpAction;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.ValueOpAction;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.AddGoodsCommand;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.SetItemAttrCommand;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.ComplexCalcAction;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.DevicePinAction;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.SetTextCommand;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.ScriptAction;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.AddEquipmentAction;

public class SecondaryClassRegistry implements NodeFactory {
	/**
	 * Position is the condition ID: ID 0 gives ResourceValueCondition from the condition package,
	 * and ID 14 gives VectorValueCondition, the last entry. Moving an entry renumbers every entry
	 * after it.
	 */
	private Class[] primaryTypes = new Class[] {
			ResourceValueCondition.class,
			GameDataValueCondition.class,
			GoodsCountCondition.class,
			IndexedValueCondition.class,
			FlagCondition.class,
			ArrayElementCondition.class,
			ArrayByteCondition.class,
			ValueEqualsCondition.class,
			PairCheckCondition.class,
			ObjectStateCondition.class,
			RangeCondition.class,
			DualValueCondition.class,
			CompositeCondition.class,
			MouseTypeCondition.class,
			VectorValueCondition.class,
	};
	/**
	 * Position is the action ID: ID 0 gives UnitGroupAction, ID 1 SetFlagCommand and ID 3
	 * StepListAction. Every class listed needs an accessible no-argument constructor and must
	 * implement Action for createAction to succeed.
	 */
	private Class[] secondaryTypes = new Class[] {
			UnitGroupAction.class, SetFlagCommand.class, SetTitleCommand.class, StepListAction.class,
			TickCommand.class, MoveTargetAction.class,
			BindingAction.class, ApplyUnitStatus.class, SetVariable.class, AdjustVariable.class, GuideAddinAction.class, ReportStatistic.class,
			SwitchScene.class, NoOpAction.class, SpawnEffect.class, SetObjectStateCommand.class, OpenWindowCommand.class,
			SetPropCommand.class, ObjectCommand.class, ValueRangeAction.class,
			AttributeOpAction.class,
			ValueOpAction.class, AddGoodsCommand.class,
			ShowPanel.class, PlaySound.class, ClearSlot.class, ShowRecordCommand.class, SetAnimationCommand.class, ShowDialog.class, SetPropertyCommand.class,
			SetItemAttrCommand.class, SetFrameRate.class, SetSpriteParams.class, DispatchAction.class, SetOptionalData.class,
			ApplyDamage.class, ComplexCalcAction.class, SetBaseAction.class, ParamAction.class,
			DevicePinAction.class, ShiftEffect.class, TransformAction.class, IntValueAction.class, SetItemNameCommand.class,
			ReplaceMaterialCommand.class, ViewSettingCommand.class, ScaleCommand.class, SetTextCommand.class,
			ScriptAction.class, SetPosCommand.class, NpcTalkCommand.class, CheckStateCommand.class,
			AddEquipmentAction.class, ItemActionCommand.class, };

	/**
	 * Each call builds a distinct object, so the same ID requested twice yields two independent
	 * conditions.
	 */
	@Override
	public Condition createCondition(int classID) {
		// Indexing happens before the try, so a classID outside the table throws
		// ArrayIndexOutOfBoundsException to the caller rather than returning null.
		Class cls = primaryTypes[classID];
		try {
			// Only InstantiationException and IllegalAccessException are caught. A
			// ClassCastException from a class that is not a Condition propagates to the caller, as
			// does an exception thrown by the constructor. This differs from ClassRegistry, which
			// catches every Exception.
			return (Condition) cls.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Reached only after one of the two caught exceptions, whose stack trace has already been
		// printed, so callers must check for null.
		return null;
	}

	@Override
	public Action createAction(int classID) {
		// As in createCondition, a bad classID throws here because this line is outside the try.
		Class cls = secondaryTypes[classID];
		try {
			// Caught failures fall through to the null return below. A class that is not an Action
			// throws ClassCastException from this cast instead.
			return (Action) cls.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void release() {
		// After this the registry is unusable, since both create methods index these fields
		// without a null check.
		primaryTypes = null;
		secondaryTypes = null;
	}
}

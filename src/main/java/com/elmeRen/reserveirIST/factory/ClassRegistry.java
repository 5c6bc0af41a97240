/*
 * Maps an integer class ID to a new object by indexing one of two fixed class tables and calling
 * that class's no-argument constructor through reflection. getStep reads primaryClasses and casts
 * the result to ScriptStep. getCondition reads secondaryClasses and casts to ScriptCondition. An
 * ID therefore means nothing more than a position in the matching array. release nulls both
 * tables, and any lookup after that fails with a NullPointerException at the array access.
 */
package com.elmeRen.reserveirIST.factory;

import com.elmeRen.reserveirIST.vGfy.condition.rules.FlagPatternCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.ValueCompareCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.BoolStateCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.IndexEqualsCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.ArrayValueCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.AreaCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.IndexedValueCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.TargetCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.PositionCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.PhaseCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.NotInArtilleryCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.FlagBitCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.EqualityCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.ArgCompareCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.IndexedValueCondition2;
import com.elmeRen.reserveirIST.vGfy.condition.rules.ModeCheckCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.CurrentStateCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.HourRangeCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.EmptyCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.IntArgCompareCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.ActorValueCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.ResourceValueCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.TileAreaCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.CurrentSceneCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.MouseButtonCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.DeprecatedCompareCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.ToggleCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.ValuePairCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.CompositeCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.FlagMatchCondition;
import com.elmeRen.reserveirIST.vGfy.condition.rules.CounterCondition;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.DragHandler;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.EventAction;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.PlaySoundAction;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.SetValueAction;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.BuffRemoveEffect;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.BuffAddEffect;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.ActionBranch;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.AnimationAction;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.ReplaceMlgAction;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.ResetAction;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.SetVariableAction;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.FrameDelayAction;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.PlayEffectAction;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.SetStateAction;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.SetFlagAction;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.SetFpsCommand;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.TileFillCommand;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.JumpCommand;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.LoadSubCommand;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.ConditionalPositionCommand;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.SetSlotCommand;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.ShowSpriteCommand;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.SetCursorCommand;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.TextCommand;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.ModuleCommand;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.ClearCommand;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.DrawCommand;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.ModifyVarCommand;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.DialogCommand;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.CounterCommand;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.VariableCommand;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.DirectionSet;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.SetBaseInfoAction;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.FlagEffect;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.StatModifier;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.SkillAction;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.ExperienceGain;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.LinkedEffect;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.PairedEffect;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.SkillEffect;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.SpellCast;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.FlagEffect2;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.ExecuteAction;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.CursorOverlay;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.GiveRewardAction;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.ActionCode;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.RepeatingEffect;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.RotateVectorAction;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.TargetReset;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.ProportionalEffect;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.RandomTileAction;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.TipsTextAction;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.StateChangeAction;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.AreaEffect;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.BitMaskEffect;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.PlatformLanding;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCondition;
import com.elmeRen.reserveirIST.vGfy.script.ScriptLookup;
import com.elmeRen.reserveirIST.vGfy.script.ScriptStep;

public class ClassRegistry implements ScriptLookup {
	/**
	 * Order is the ID contract: ID 0 yields ModeCheckCondition, ID 1 ArgCompareCondition, and so
	 * on. Inserting, removing or reordering an entry shifts every later ID and changes what stored
	 * IDs resolve to. Each class needs an accessible no-argument constructor and must be a
	 * ScriptStep; otherwise getStep returns null.
	 */
	private Class[] primaryClasses = new Class[] { ModeCheckCondition.class, ArgCompareCondition.class,
			FlagBitCondition.class, ArrayValueCondition.class, IntArgCompareCondition.class, IndexEqualsCondition.class,
			ToggleCondition.class, TargetCondition.class, FlagPatternCondition.class,
			ValuePairCondition.class, CompositeCondition.class, IndexedValueCondition2.class,
			ResourceValueCondition.class, BoolStateCondition.class, AreaCondition.class, PositionCondition.class,
			FlagMatchCondition.class, TileAreaCondition.class,
			MouseButtonCondition.class, PhaseCondition.class, ValueCompareCondition.class, HourRangeCondition.class,
			ActorValueCondition.class, CurrentStateCondition.class, CounterCondition.class, EqualityCondition.class,
			DeprecatedCompareCondition.class, CurrentSceneCondition.class, IndexedValueCondition.class,
			EmptyCondition.class, NotInArtilleryCondition.class };
	/**
	 * Indexed by getCondition, so ID 0 is DirectionSet and ID 1 is SetSlotCommand. The
	 * actions-package EmptyCondition is written fully qualified because the simple name
	 * EmptyCondition already refers to the imported rules class. The trailing comma is legal in a
	 * Java array initializer and adds no entry.
	 */
	private Class[] secondaryClasses = new Class[] {
			DirectionSet.class,
			SetSlotCommand.class,
			SetBaseInfoAction.class, FlagEffect.class, StatModifier.class,
			SetValueAction.class, SkillAction.class, SetFlagAction.class,
			ExperienceGain.class, LinkedEffect.class, PairedEffect.class,
			ResetAction.class, ActionBranch.class, CounterCommand.class, SetCursorCommand.class,
			ConditionalPositionCommand.class, ClearCommand.class, SkillEffect.class,
			SpellCast.class, DragHandler.class, DialogCommand.class,
			SetVariableAction.class, SetFpsCommand.class, JumpCommand.class, EventAction.class,
			FlagEffect2.class, ExecuteAction.class, AnimationAction.class,
			TextCommand.class, ModuleCommand.class, CursorOverlay.class,
			ModifyVarCommand.class, GiveRewardAction.class, PlaySoundAction.class,
			ActionCode.class, RepeatingEffect.class, RotateVectorAction.class,
			TargetReset.class, ProportionalEffect.class, ReplaceMlgAction.class,
			ShowSpriteCommand.class, LoadSubCommand.class, RandomTileAction.class, TipsTextAction.class, StateChangeAction.class,
			AreaEffect.class, SetStateAction.class, FrameDelayAction.class, BitMaskEffect.class,
			VariableCommand.class, DrawCommand.class, BuffRemoveEffect.class, BuffAddEffect.class,
			PlayEffectAction.class, com.elmeRen.reserveirIST.vGfy.L7Pq.actions.EmptyCondition.class, PlatformLanding.class, TileFillCommand.class,
	};

	/**
	 * Returns a new object on every successful call, so two requests for the same ID give two
	 * distinct instances that share no state through this registry.
	 */
	@Override
	public ScriptStep getStep(int classID) {
		// The array access sits outside the try. A negative or too-large classID therefore throws
		// ArrayIndexOutOfBoundsException to the caller instead of returning null. A call after
		// release throws NullPointerException here.
		Class cls = primaryClasses[classID];
		try {
			// Class.newInstance runs the no-argument constructor. Any failure here lands in the
			// catch below, including a ClassCastException when the class is not a ScriptStep.
			return (ScriptStep) cls.newInstance();
		} catch (Exception e) {
			// The error is only printed, so callers must handle the null result themselves.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public ScriptCondition getCondition(int classID) {
		// Same rules as getStep: a bad classID, or a call after release, throws from this line
		// because it is outside the try.
		Class cls = secondaryClasses[classID];
		try {
			// A failed construction, or a class that is not a ScriptCondition, produces null
			// through the catch below.
			return (ScriptCondition) cls.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void release() {
		// After this the registry cannot be used, because getStep and getCondition dereference
		// these fields without a null check.
		primaryClasses = null;
		secondaryClasses = null;
	}
}

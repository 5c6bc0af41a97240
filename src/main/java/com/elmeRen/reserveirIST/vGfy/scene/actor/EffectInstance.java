/*
 * A pooled, timed skill effect that holds a Skill, a level and hit flags and applies a scaled,
 * randomized value to a target. obtain reuses an expired instance from the static pool or adds a
 * new one, then calls init. start must follow to set the owner, type, cooldown, flags and duration
 * before apply. apply decodes the flags, computes the value and calls target.applyTo; on success
 * it runs the callback, which writes the skill's attributes into the target's unifiedCustomData.
 */
package com.elmeRen.reserveirIST.vGfy.scene.actor;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.signal.MathUtils;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.vGfy.binary.Attribute;
import com.elmeRen.reserveirIST.vGfy.binary.Skill;
import com.elmeRen.reserveirIST.script2.ScriptUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EffectInstance implements Lifecycle, ParamReader {
   /**
    * Shared by all instances; created on the first obtain and set to null by recycleAll.
    */
   private static List<EffectInstance> pool;
   /**
    * Doubles as the expiry marker: 0 or less means obtain may reuse the instance.
    */
   public int cooldown;
   private Skill skillData;
   public int power;
   private short level;
   private short flags;
   private int duration;
   private byte type;
   private BattleActor owner;
   /**
    * For each effect attribute of the skill, combines the target's stored value with the
    * level-clamped value through ScriptUtils.applyOp, using the attribute's rank as the operation.
    */
   private BattleActor.ActorCallback callbacks = new BattleActor.ActorCallback() {
      @Override
      public void invoke(BattleActor owner, ParamReader data, BattleActor target) {
         EffectInstance active = (EffectInstance)data;
         Attribute[] list = active.getData().getEffects();
         if (list != null) {
            for(int i = 0; i < list.length; ++i) {
               Attribute s = list[i];
               target.unifiedCustomData[s.attributeId] = ScriptUtils.applyOp(s.rank, target.unifiedCustomData[s.attributeId], s.getClampedValue(active.level));
            }
         }

      }
   };

   public static Skill getSkillData(int e) {
      return (Skill)PlatformApi.resetEngineState().getGameDataAddin().getSkillDatas()[e];
   }

   public static EffectInstance obtain(int skillId, short level) {
      if (pool == null) {
         pool = new ArrayList<>();
      }

      EffectInstance found = null;

      // The loop does not stop at the first hit, so the last expired instance wins. A fresh
      // instance has cooldown 0 and stays reusable until start sets a positive cooldown.
      for(int i = 0; i < pool.size(); ++i) {
         EffectInstance candidate = pool.get(i);
         if (candidate.isExpired()) {
            found = candidate;
         }
      }

      if (found == null) {
         found = new EffectInstance();
         pool.add(found);
      }

      found.init(getSkillData(skillId), level);
      return found;
   }

   public static void recycleAll() {
      if (pool != null) {
         Iterator<EffectInstance> iterator = pool.iterator();

         while(iterator.hasNext()) {
            EffectInstance instance = iterator.next();
            // After release skillData is null, so apply on these instances would fail.
            instance.release();
         }

         pool.clear();
         pool = null;
      }

   }

   public void init(Skill data, short level) {
      this.flags = 0;
      this.level = level;
      this.skillData = data;
   }

   public void start(int cooldown, BattleActor owner, byte effectType, int duration, short flags) {
      this.owner = owner;
      this.type = effectType;
      if (this.skillData.hasFlags()) {
         // Skills with flags cap the cooldown at their cast time: 30 with a cast time of 20 gives
         // 20.
         this.cooldown = Math.min(cooldown, this.skillData.getCastTime());
      } else {
         this.cooldown = cooldown;
      }

      // Short.MIN_VALUE means use the skill's own cost as flags. Other values are ORed in bit by
      // bit (bits 0–12) on top of the flags, which init clears.
      if (flags == -32768) {
         this.flags = this.skillData.getCost();
      } else {
         this.applyFlags(flags);
      }

      this.duration = duration;
   }

   public Skill getData() {
      return this.skillData;
   }

   public boolean isExpired() {
      return this.cooldown <= 0;
   }

   public void reset() {
      this.cooldown = 0;
   }

   public BattleActor getOwner() {
      return this.owner;
   }

   @Override
   public int getCount(int propertyId) {
      // Flagged properties are ratios per ten thousand of the owner's property: an owner value of
      // 500 and a skill value of 2500 give 125. Other properties return the skill value unchanged.
      return this.skillData.isPropertyFlagged(propertyId) ? this.owner.props[propertyId] * this.skillData.getProperty(propertyId, this.level) / 10000 : this.skillData.getProperty(propertyId, this.level);
   }

   @Override
   public boolean isEnabled(int propertyId) {
      return this.skillData.isPropertyFlagged(propertyId);
   }

   @Override
   public int getValue(int propertyId) {
      return this.skillData.getProperty(propertyId, this.level);
   }

   private void applyFlags(short sourceFlags) {
      for(int flagBit = 0; flagBit < 13; ++flagBit) {
         int mask = 1 << flagBit;
         if (ScriptUtils.hasFlag(sourceFlags, mask)) {
            this.flags = ScriptUtils.setFlag(this.flags, mask);
         }
      }

   }

   public void apply(BattleActor target) {
      boolean ignoreEvade = ScriptUtils.hasFlag(this.flags, 1);
      // Bit 2 is inverted: when set, the target cannot evade.
      boolean canEvade = !ScriptUtils.hasFlag(this.flags, 2);
      boolean canBlock = ScriptUtils.hasFlag(this.flags, 4);
      boolean canImmune = ScriptUtils.hasFlag(this.flags, 8);
      boolean canSwap = ScriptUtils.hasFlag(this.flags, 16);
      boolean canInsight = ScriptUtils.hasFlag(this.flags, 32);
      boolean canSplit = ScriptUtils.hasFlag(this.flags, 64);
      boolean canReflect = ScriptUtils.hasFlag(this.flags, 128);
      boolean canSummon = ScriptUtils.hasFlag(this.flags, 1024);
      boolean ignoreDefense = ScriptUtils.hasFlag(this.flags, 256);
      boolean bypassCounter = ScriptUtils.hasFlag(this.flags, 2048);
      boolean ignoreBlock = ScriptUtils.hasFlag(this.flags, 4096);
      // duration acts as a percentage of the base value: base 200 and duration 150 give 300. Type
      // 2 skips the random spread.
      int factor = this.getBaseValue(this.type);
      factor = factor * this.duration / 100;
      if (this.type != 2) {
         factor = this.randomize(factor);
      }

      boolean activated = target.applyTo(this.owner, this, null, factor, this.duration, this.type, ignoreEvade, ignoreBlock, canEvade, canBlock, canImmune, canSwap, canInsight, canSplit, canReflect, ignoreDefense, true, true, canSummon, bypassCounter, null, this.callbacks);
      if (activated) {
         switch(this.type) {
            case 0:
            case 1:
               // Types 0 and 1 also mark the target with flag 131072. Types 2 to 4 only run the
               // callback, and other types do nothing more.
               target.setFlag(131072);
               if (this.callbacks != null) {
                  this.callbacks.invoke(this.owner, this, target);
               }
               break;
            case 2:
            case 3:
            case 4:
               if (this.callbacks != null) {
                  this.callbacks.invoke(this.owner, this, target);
               }
            default:
         }
      }

   }

   /**
    * Maps the effect type to the skill property that gives its base value; unknown types give 0.
    */
   private int getBaseValue(byte effect) {
      switch(effect) {
         case 0:
            return this.getCount(5);
         case 1:
            return this.getCount(7);
         case 2:
            return this.getCount(21);
         case 3:
         case 4:
            return this.getCount(29);
         default:
            return 0;
      }
   }

   int randomize(int base) {
      // Property 15 is a spread in thousandths: base 300 with a spread of 100 gives 270 to 330.
      // Negative bounds are raised to 0.
      int offset = this.getCount(15) * base / 1000;
      int min = base - offset;
      int max = base + offset;
      min = min < 0 ? 0 : min;
      max = max < 0 ? 0 : max;
      return MathUtils.randomBetween(min, max);
   }

   @Override
   public void release() {
      // The instance stays in the pool until recycleAll clears it.
      this.skillData = null;
      this.owner = null;
      this.callbacks = null;
   }
}

/*
 * A battle actor built from a Recipe chosen by baseInfo[13]; the recipe supplies its kind, its
 * gauge behavior and per-attribute level curves. update and copyFrom both run reset, which reloads
 * the recipe, and update then applies level 0 from scratch. A level change through property 13
 * adds each curve's difference between the old and new level to props, then refills props[0] and
 * props[2] from props[1] and props[3]. Effect results switch the gauge that ActorBase draws, and
 * skill casts pick slot pairs from a SlotTable.
 */
package com.elmeRen.reserveirIST.vGfy.scene.actor;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.vGfy.binary.CurveTable;
import com.elmeRen.reserveirIST.vGfy.binary.Recipe;
import com.elmeRen.reserveirIST.vGfy.binary.SlotTable;
import com.elmeRen.reserveirIST.vGfy.scene.SceneContext;

public class Creature extends ActorBase {
   private Recipe skillData;
   /**
    * Recipe kind, compared by matches, where -1 lets this actor match an Inventory2.
    */
   private byte kind;

   public Creature(SceneContext c) {
      super(c);
   }

   @Override
   public void update(short[] baseInfo, int[] customData, int[] unifiedCustomData) throws Exception {
      this.reset(baseInfo, customData, unifiedCustomData);
      this.applyLevel(0, true);
   }

   private void reset(short[] baseInfo, int[] customData, int[] unifiedCustomData) throws Exception {
      super.update(baseInfo, customData, unifiedCustomData);
      short skillId = baseInfo[13];
      // props is allocated once with 39 entries and kept on later resets, so existing values
      // survive.
      if (this.props == null) {
         this.props = new int[39];
      }

      this.scrollYBase = -1;
      this.viewWidth = -1;
      this.viewHeight = 127;
      this.centerX = 0;
      this.setSkill(skillId);
      super.setStateCode(10);
   }

   private void setSkill(int skillId) {
      // Throws if skillId is outside the enemy data array or the entry is not a Recipe.
      this.skillData = (Recipe)this.gameData.getEnemyDatas()[skillId];
      this.kind = this.skillData.getKind();
      // setBehavior restarts the gauge trail from the current props[0].
      super.setBehavior(this.skillData.getTarget());
   }

   /**
    * props[13] holds the level. Each attribute with a curve gets the curve difference: going from
    * level 2 to 3 with curve values 50 and 60 adds 10. With forceEvaluate the old level counts as
    * 0, so 60 is added. Results above filterRow[5] are cut down to it.
    */
   private void applyLevel(int targetLevel, boolean forceEvaluate) {
      int currentLevel = this.props[13];
      this.props[13] = targetLevel;

      for(int attrId = 0; attrId < this.props.length; ++attrId) {
         float filterRow[] = this.skillData.getCurve(attrId);
         if (CurveTable.hasCurve(filterRow)) {
            int targetValue = CurveTable.evaluate(targetLevel, filterRow);
            int currentValue = forceEvaluate ? 0 : CurveTable.evaluate(currentLevel, filterRow);
            int diff = targetValue - currentValue;
            this.props[attrId] += diff;
            if (this.props[attrId] > filterRow[5]) {
               this.props[attrId] = (int)filterRow[5];
            }
         }
      }

      // A level change refills the current values to their maxima: props[0] from props[1] and
      // props[2] from props[3].
      if (this.props[0] != this.props[1]) {
         this.props[0] = this.props[1];
      }

      if (this.props[2] != this.props[3]) {
         this.props[2] = this.props[3];
      }

      // Moves the gauge trail to the refilled HP so no drain is shown.
      super.syncHp();
   }

   @Override
   public void onRemoved() {
      // The inherited removal runs only when handleRemoval returns false.
      if (!this.handleRemoval()) {
         super.onRemoved();
      }

   }

   @Override
   public byte[][] getSaveData() {
      return new byte[][]{this.frameOrder, new byte[0], new byte[0], new byte[0]};
   }

   @Override
   public void setBaseInfo(int propertyId, short value) {
      // Index 13 of baseInfo is stored and also selects the skill.
      if (propertyId != 13) {
         super.setBaseInfo(propertyId, value);
      } else {
         this.baseInfo[13] = value;
         this.setSkill(value);
      }

   }

   @Override
   public void setProperty(int propertyId, int level) {
      if (propertyId != 13) {
         super.setProperty(propertyId, level);
      } else {
         // The level is clamped to the recipe's range for property 13, and a level that is still
         // negative is ignored.
         int min = this.skillData.getMinValue(propertyId);
         int max = this.skillData.getMaxValue(propertyId);
         if (level < min) {
            level = min;
         } else if (level > max) {
            level = max;
         }

         if (level >= 0) {
            this.applyLevel(level, false);
         }

      }
   }

   @Override
   public void setPropertyValue(int propertyId, int value, boolean flag0, int flag1) {
        // Every value is clamped to the recipe's range for its property before use.
        int min = this.skillData.getMinValue(propertyId);
        int max = this.skillData.getMaxValue(propertyId);
        if (value < min) {
            value = min;
        } else if (value > max) {
            value = max;
        }

        switch (propertyId) {
            // Setting HP to 0 hides the gauge unless no behavior is set. The case then falls
            // through, so super still stores the value.
            case 0:
            if (value == 0 && this.state2 != 2) {
                this.state2 = 1;
            }
            default:
                super.setPropertyValue(propertyId, value, flag0, flag1);
            break;
            case 13:
                // Property 13 is applied as a level through applyLevel instead of being stored by
                // super; negative values are ignored.
                if (value >= 0) {
                this.applyLevel(value, false);
                }

            break;
        }

   }

   @Override
   public void notifyEvent(byte type, int value) {
      PlatformApi.resetEngineState().bindUpdateUI(this, type, value);
   }

   public byte getKind() {
      return this.kind;
   }

   @Override
   public void useSkill(int actionType, int amount, int slotTableId) {
        // The slot kind stays -1 and the value arrays stay null when no slot table is used.
        short slotKind = -1;
        short[] firstValues = null;
        short[] secondValues = null;
      SlotTable slotTable = null;
      switch (actionType) {
         case 0:
            // A slot table is looked up only when an id is given and flag 64 is set.
            if (slotTableId != -1 && this.checkFlag(64)) {
               slotTable = this.gameData.getEntry(slotTableId);
            }

            // Negative amounts use slot 0 and cast from the actor's position, with baseInfo[20]
            // added to y. Positive amounts use slot 1 through the shorter castSkill, and zero
            // casts nothing.
            if (amount < 0) {
               if (slotTable != null) {
                  slotKind = slotTable.getSlot(0).getIndex();
                  firstValues = slotTable.getFirstValues(0);
                  secondValues = slotTable.getSecondValues(0);
               } else {
                  firstValues = null;
               }

               this.castSkill(amount, slotKind, this.baseInfo[7], (short)(this.baseInfo[8] + this.baseInfo[20]), firstValues, secondValues);
            } else if (amount > 0) {
               if (slotTable != null) {
                  slotKind = slotTable.getSlot(1).getIndex();
                  firstValues = slotTable.getFirstValues(1);
                  secondValues = slotTable.getSecondValues(1);
               }

               this.castSkill(amount, slotKind, firstValues, secondValues);
            }
            break;
         case 1:
         default:
            break;
         // Works like action 0, but with slots 6 and 7.
         case 33:
            if (slotTableId != -1 && this.checkFlag(64)) {
               slotTable = this.gameData.getEntry(slotTableId);
            }

            if (amount < 0) {
               if (slotTable != null) {
                  slotKind = slotTable.getSlot(6).getIndex();
                  firstValues = slotTable.getFirstValues(6);
                  secondValues = slotTable.getSecondValues(6);
               } else {
                  firstValues = null;
               }

               this.castSkill(amount, slotKind, this.baseInfo[7], (short)(this.baseInfo[8] + this.baseInfo[20]), firstValues, secondValues);
            } else if (amount > 0) {
               if (slotTable != null) {
                  slotKind = slotTable.getSlot(7).getIndex();
                  firstValues = slotTable.getFirstValues(7);
                  secondValues = slotTable.getSecondValues(7);
               }

               this.castSkill(amount, slotKind, firstValues, secondValues);
            }
      }

   }

   @Override
   public boolean matches(BattleActor other) {
      // When the base match holds, the kinds must be equal too. Otherwise only a kind -1 creature
      // matched against an Inventory2 counts.
      boolean sameBase = super.matches(other);
      if (sameBase) {
         return this.kind != ((Creature)other).kind ? false : true;
      } else {
         return this.kind == -1 && other instanceof Inventory2;
      }
   }

   @Override
   protected boolean applyEffect(BattleActor attacker, ParamReader params, int amount, int percent, byte type, MapTileInfo tile, boolean ignoreEvade, boolean ignoreBlock, boolean canEvade, boolean canBlock, boolean canImmune, boolean canSwap, boolean canInsight, boolean canSplit, int mode) {
      boolean applied = super.applyEffect(attacker, params, amount, percent, type, tile, ignoreEvade, ignoreBlock, canEvade, canBlock, canImmune, canSwap, canInsight, canSplit, mode);
      // A landed effect shows the gauge and a missed one hides it; state 2 is kept either way.
      if (applied) {
         if (this.state2 != 2) {
            this.state2 = 0;
         }
      } else if (this.state2 != 2) {
         this.state2 = 1;
      }

      return applied;
   }

   @Override
   public Object clone() {
      // The copy's arrays are sized from this actor; copyFrom then fills them and reruns reset.
      Creature copy = new Creature(this.getContext());
      copy.baseInfo = new short[this.baseInfo.length];
      copy.props = new int[this.props.length];
      copy.setBehavior(this.getBehavior());
      copy.copyFrom(this);
      return copy;
   }

   @Override
   public void copyFrom(BattleActor other) {
      try {
         super.copyFrom(other);
         // Copies this.baseInfo.length and this.props.length entries, so the other actor's arrays
         // must be at least as long.
         System.arraycopy(other.baseInfo, 0, this.baseInfo, 0, this.baseInfo.length);
         System.arraycopy(other.props, 0, this.props, 0, this.props.length);
         // customData is reallocated only when its length differs; unifiedCustomData follows the
         // other actor, including null.
         if (this.customData == null || this.customData.length != other.customData.length) {
            this.customData = null;
            this.customData = new int[other.customData.length];
         }

         System.arraycopy(other.customData, 0, this.customData, 0, this.customData.length);
         if (other.unifiedCustomData != null) {
            if (this.unifiedCustomData == null || this.unifiedCustomData.length != other.unifiedCustomData.length) {
               this.unifiedCustomData = null;
               this.unifiedCustomData = new int[other.unifiedCustomData.length];
            }

            System.arraycopy(other.unifiedCustomData, 0, this.unifiedCustomData, 0, this.unifiedCustomData.length);
         } else {
            this.unifiedCustomData = null;
         }

         // reset reloads the recipe from the copied baseInfo[13] without calling applyLevel, so
         // the copied props are kept.
         this.reset(this.baseInfo, this.customData, this.unifiedCustomData);
         this.clearFlag(32);
         this.baseInfo[24] = -1;
         this.setFlag(8);
         this.loadAnimation();
         this.setDirectionLocked(false);
         this.scrollDirection = other.baseInfo[1];
         this.refresh(true);
      } catch (Exception e) {
         // Any failure during the copy is printed and swallowed, which can leave the actor partly
         // copied.
         e.printStackTrace();
      }

   }
}

/*
 * Holds one shared inventory of consumable goods and equipment entries, and keeps ScrollPanel list
 * controls in step with it. Each goods entry is a Consumable whose own count is the held amount,
 * and a count of 0 leaves the entry in the list as a reusable slot. Equipment entries are
 * EquipmentData objects whose emptied positions become null, so a list index matches the control
 * at that index. Equipping moves an entry from the list into the owner's equipped array and adds
 * its property values to the owner; unequipping reverses this and puts the entry back. Decompose
 * and compose check money, holdings and room before changing anything, and writeTo and read handle
 * both lists in the same field order.
 */
package com.elmeRen.reserveirIST.vGfy.scene.actor;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.control.Control;
import com.elmeRen.common.io.Loadable;
import com.elmeRen.common.io.Saveable;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.vGfy.binary.Consumable;
import com.elmeRen.reserveirIST.vGfy.binary.Equipment;
import com.elmeRen.reserveirIST.vGfy.binary.EquipmentData;
import com.elmeRen.reserveirIST.vGfy.binary.GameDatabase;
import com.elmeRen.reserveirIST.vGfy.binary.GameItem;
import com.elmeRen.reserveirIST.vGfy.binary.ItemElement;
import com.elmeRen.reserveirIST.vGfy.binary.ItemRequirement;
import com.elmeRen.reserveirIST.controls.ListItem;
import com.elmeRen.reserveirIST.controls.ScrollPanel;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Inventory implements Loadable, Saveable, Lifecycle {
   /**
    * Single shared instance, created lazily by getInstance and set back to null by release so that
    * the next getInstance call builds a fresh inventory.
    */
   private static Inventory instance = null;
   /**
    * Both capacities start at 0 until a setter or read runs, so until then addGoods refuses any
    * goods not already held and addEquipment refuses every entry.
    */
   private int goodsCapacity;
   private int equipmentCapacity;
   /**
    * Number of goods entries whose count is above 0; count-0 entries still in the list are not
    * included.
    */
   private int goodsKinds;
   /**
    * Number of non-null entries in equipments, which is what the capacity test in addEquipment
    * uses.
    */
   private int equipmentCount;
   /**
    * May hold Consumables with count 0; addGoods fills those positions first, and the sort methods
    * drop them.
    */
   private List<Consumable> goods;
   /**
    * Holds null where an entry was removed, so other entries keep the positions their list
    * controls show.
    */
   private List<EquipmentData> equipments;

   public static Inventory getInstance() {
      if (instance == null) {
         instance = new Inventory();
      }

      return instance;
   }

   private Inventory() {
      instance = this;
      this.goodsKinds = 0;
      this.equipmentCount = 0;
      this.goods = new ArrayList<>();
      this.equipments = new ArrayList<>();
   }

   /**
    * Both conditions are needed: an entry whose count has fallen to 0 stays in the list but is not
    * held.
    */
   protected boolean hasGoods(Consumable item) {
      return item.getCount() > 0 ? this.goods.contains(item) : false;
   }

   /**
    * Matches by equipment id, so any instance of the same equipment counts as held; null slots are
    * skipped.
    */
   protected boolean hasEquipment(Equipment equipment) {
      for(EquipmentData data : this.equipments) {
         if (data != null && data.getEquipment().getId() == equipment.getId()) {
            return true;
         }
      }

      return false;
   }

   /**
    * Returns the list index the entry went to, or -1 when equipmentCount has reached
    * equipmentCapacity; callers use the index to pick the ListItem at the same position.
    */
   protected int addEquipment(EquipmentData data) {
      data.getEquipment().addItem(data);
      int result;
      // The test uses the count of held entries, so null slots stay reusable.
      if (this.equipmentCount >= this.equipmentCapacity) {
         // Prints a fixed message to standard output and leaves the list unchanged.
         System.out.println("装备栏已满，不可添加装备！");
         result = -1;
      } else {
         // The count goes up before the slot is chosen, and both paths below place the entry.
         ++this.equipmentCount;
         int size = this.equipments.size();

         // Reuse the first empty slot before appending
         for(int index = 0; index < size; ++index) {
            if (this.equipments.get(index) == null) {
               this.equipments.set(index, data);
               return index;
            }
         }

         this.equipments.add(data);
         // With no null slot the entry is appended, so its index is the size before the add, for
         // example 4 for a list of 4.
         result = size;
      }

      return result;
   }

   /**
    * Returns false when data is null or is not in the list, for instance when it is currently
    * equipped. With removeFromEquipment set, the entry is also taken off its Equipment's item
    * list.
    */
   protected boolean removeEquipment(EquipmentData data, boolean removeFromEquipment) {
      if (data != null) {
         Equipment equipment = data.getEquipment();
         if (removeFromEquipment) {
            equipment.removeItem(data);
         }

         int index = this.equipments.indexOf(data);
         if (index != -1) {
            // The slot is nulled rather than removed so later entries and their controls keep
            // their indices.
            this.equipments.set(index, null);
            --this.equipmentCount;
            return true;
         }
      }

      return false;
   }

   /**
    * Removes only the first entry with a matching id, and through removeEquipment it also leaves
    * that equipment's item list.
    */
   private boolean removeEquipmentById(Equipment equipment) {
      EquipmentData found = null;

      for(EquipmentData data : this.equipments) {
         if (data != null && data.getEquipment().getId() == equipment.getId()) {
            found = data;
            break;
         }
      }

      return found != null ? this.removeEquipment(found, true) : false;
   }

   /**
    * Equips into the slot chosen by owner.getBestSlot for the equipment's type, with no control to
    * update.
    */
   protected int equip(Inventory2 owner, EquipmentData data) {
      return this.equipToControl(owner, data, null, null, 0, 0, 1, 1);
   }

   protected int equipAt(Inventory2 owner, EquipmentData data, int slot) {
      return this.equipAtControl(owner, data, slot, null, null, 0, 0, 1, 1);
   }

   /**
    * Takes data out of the owner's equipped array, subtracts its property values from the owner
    * and returns the list index it gets back in the inventory, or -1 when the equipment list is
    * full.
    */
   protected int unequip(Inventory2 owner, EquipmentData data) {
      Equipment equipment = data.getEquipment();
      byte type = equipment.getType();

      for(int slot = 0; slot < owner.equipped[type].length; ++slot) {
         if (owner.equipped[type][slot] == data) {
            owner.equipped[type][slot] = null;
            break;
         }
      }

      int[] propertyDatas = data.getPropertyDatas();

      for(int property = 0; property < propertyDatas.length; ++property) {
         // Properties 12 to 16 and properties 0 and 2 are never changed by equipment here; 0 and 2
         // are only rescaled through 1 and 3.
         if (property < 12 || property > 16) {
            if (property != 0 && property != 2) {
               // New value after the equipment's bonus is taken away, for example 100 - 20 = 80.
               int value = owner.props[property] - propertyDatas[property];
               // Keeps properties 0 and 2 in proportion to their maximums 1 and 3
               if (property == 1) {
                  if (owner.props[1] != 0) {
                     boolean wasZero = owner.props[0] == 0;
                     // Rescales property 0 by new/old maximum: with props[0] 50, props[1] 100 and
                     // a new value of 80, props[0] becomes 50 * 80 / 100 = 40. The product is
                     // taken as long so large values do not overflow int.
                     long scaled = (long)owner.props[0] * (long)value;
                     owner.props[0] = (int)(scaled / (long)owner.props[1]);
                     // A nonzero value that rounds down to 0 is set to 1, so removing equipment
                     // never takes it to 0 by itself.
                     if (!wasZero && owner.props[0] == 0) {
                        owner.props[0] = 1;
                     }
                  }
               } else if (property == 3 && owner.props[3] != 0) {
                  boolean wasZero = owner.props[2] == 0;
                  long scaled = (long)owner.props[2] * (long)value;
                  owner.props[2] = (int)(scaled / (long)owner.props[3]);
                  if (!wasZero && owner.props[2] == 0) {
                     owner.props[2] = 1;
                  }
               }

               // Set after the rescale because the rescale divides by the old value still held in
               // props[1] or props[3].
               owner.setProperty(property, value);
            }
         }
      }

      // The unequipped entry goes back into the inventory list; on -1 it is in neither the list
      // nor the equipped array.
      return this.addEquipment(data);
   }

   protected int getEquipmentCount() {
      return this.equipmentCount;
   }

   protected List<EquipmentData> getEquipments() {
      return this.equipments;
   }

   /**
    * Adds data to the list and paints it on the panel control at the returned index; returns false
    * without touching the panel when the list is full.
    */
   protected boolean addEquipmentToSlot(EquipmentData data, ScrollPanel panel, int x, int y, int width, int height) {
      int index = this.addEquipment(data);
      if (index == -1) {
         return false;
      } else {
         Equipment equipment = data.getEquipment();
         ListItem item = (ListItem)panel.getControl(index);
         item.setTag(data);
         item.addUIPainter(equipment, x, y, width, height);
         return true;
      }
   }

   /**
    * The control is cleared only when the entry was found and removed; item may be null when no
    * control is shown.
    */
   protected void removeEquipmentFromControl(EquipmentData data, boolean removeFromEquipment, ListItem item) {
      boolean removed = this.removeEquipment(data, removeFromEquipment);
      if (removed && item != null) {
         item.setTag(null);
         item.setText(null);
         item.clearUIPainters();
         item.clearUIActions();
         item.clearShapes();
      }
   }

   /**
    * Equips data into the given slot of its type and returns that slot, or -1 when the equipment's
    * limit level is above owner.props[13], in which case nothing changes.
    */
   protected int equipAtControl(Inventory2 owner, EquipmentData data, int slot, ListItem item, ScrollPanel panel, int x, int y, int width, int height) {
      Equipment equipment = data.getEquipment();
      if (equipment.getLimitLevel() > owner.props[13]) {
         return -1;
      } else {
         byte type = equipment.getType();
         // The entry leaves the inventory list first, which frees a slot for whatever is already
         // in the target slot.
         this.removeEquipmentFromControl(data, false, item);
         EquipmentData[] putOn = owner.getPutOnEquipment(type);
         if (putOn[slot] != null) {
            // An occupied slot is unequipped back into the inventory, with its bonuses taken off,
            // before the new entry goes in.
            this.equipToControlSlot(owner, putOn[slot], panel, x, y, width, height);
         }

         owner.equipped[type][slot] = data;
         int[] propertyDatas = data.getPropertyDatas();

         // Runs from the last property down; each rescale of 0 or 2 still uses the old props[1] or
         // props[3], because setProperty for that index comes after it.
         for(int property = propertyDatas.length - 1; property > -1; --property) {
            if (property < 12 || property > 16) {
               if (property != 0 && property != 2) {
                  int value = owner.props[property] + propertyDatas[property];
                  // Keeps properties 0 and 2 in proportion to their maximums 1 and 3
                  if (property == 1) {
                     if (owner.props[1] != 0) {
                        // With props[0] 40, props[1] 80 and a bonus of 20, the value is 100 and
                        // props[0] becomes 40 * 100 / 80 = 50.
                        long scaled = (long)owner.props[0] * (long)value;
                        owner.props[0] = (int)(scaled / (long)owner.props[1]);
                     }
                  } else if (property == 3 && owner.props[3] != 0) {
                     long scaled = (long)owner.props[2] * (long)value;
                     owner.props[2] = (int)(scaled / (long)owner.props[3]);
                  }

                  owner.setProperty(property, value);
               }
            }
         }

         return slot;
      }
   }

   /**
    * Unequips data into the inventory list and, when panel is not null, paints it on the control
    * at its new index. Returns false when the list was full.
    */
   protected boolean equipToControlSlot(Inventory2 owner, EquipmentData data, ScrollPanel panel, int x, int y, int width, int height) {
      int index = this.unequip(owner, data);
      if (index == -1) {
         return false;
      } else {
         if (panel != null) {
            Equipment equipment = data.getEquipment();
            ListItem item = (ListItem)panel.getControl(index);
            item.setTag(data);
            item.addUIPainter(equipment, x, y, width, height);
         }

         return true;
      }
   }

   protected int equipToControl(Inventory2 owner, EquipmentData data, ListItem item, ScrollPanel panel, int x, int y, int width, int height) {
      return this.equipAtControl(owner, data, owner.getBestSlot(data.getEquipment().getType()), item, panel, x, y, width, height);
   }

   /**
    * With type -1 each control shows the entry at the same list index. Otherwise entries of that
    * type are packed into the first controls, skipping nulls and other types, and the remaining
    * controls are cleared.
    */
   protected void refreshEquipmentControls(byte type, ScrollPanel panel, int x, int y, int width, int height) {
      int size = this.equipments.size();
      List<Control> controls = panel.getControls();
      int controlCount = controls.size();
      if (type != -1) {
         // Position in the equipment list, which moves ahead separately from the control index.
         int slotIndex = 0;

         for(int controlIndex = 0; controlIndex < controlCount; ++controlIndex) {
            ListItem item = (ListItem)controls.get(controlIndex);
            item.setTag(null);
            item.setText(null);
            item.clearUIPainters();
            item.clearUIActions();
            item.clearShapes();
            if (slotIndex < size) {
               EquipmentData data = this.equipments.get(slotIndex);
               boolean hasItem;
               Equipment equipment = null;
               if (data != null) {
                  equipment = data.getEquipment();
                  hasItem = true;
               } else {
                  hasItem = false;
               }

               // Skip empty slots and equipment of other types
               while(true) {
                  if (hasItem) {
                     if (equipment != null && equipment.getType() == type) {
                        break;
                     }

                     ++slotIndex;
                     if (slotIndex < size) {
                        data = this.equipments.get(slotIndex);
                        if (data != null) {
                           equipment = data.getEquipment();
                           hasItem = true;
                        } else {
                           hasItem = false;
                        }
                     } else {
                        equipment = null;
                        break;
                     }
                  } else {
                     // A null slot is treated as a held entry with no equipment, so the next pass
                     // of the loop moves past it.
                     equipment = null;
                     hasItem = true;
                  }
               }

               // equipment is null only when the list ran out, and then the control stays cleared.
               if (equipment != null) {
                  ++slotIndex;
                  item.setTag(data);
                  item.addUIPainter(equipment, x, y, width, height);
               }
            }
         }
      } else {
         // This branch resets only the tag and painters, and it uses one control per list index.
         for(int index = 0; index < size; ++index) {
            ListItem item = (ListItem)controls.get(index);
            EquipmentData data = this.equipments.get(index);
            item.setTag(data);
            item.clearUIPainters();
            if (data != null) {
               item.addUIPainter(data.getEquipment(), x, y, width, height);
            }
         }
      }

   }

   /**
    * Drops null slots, bubble-sorts the entries by orderId, then repaints. When type is not -1,
    * entries stay at their sorted positions and controls for other types are left blank rather
    * than packed.
    */
   protected void sortEquipmentControls(byte type, ScrollPanel panel, int x, int y, int width, int height, boolean ascending) {
      for(int index = this.equipments.size() - 1; index >= 0; --index) {
         EquipmentData data = this.equipments.get(index);
         if (data == null) {
            // Removing from the end keeps the lower indices still to be checked valid.
            // equipmentCount is unchanged because it never counts nulls.
            this.equipments.remove(index);
         }
      }

      int size = this.equipments.size();

      // Bubble sort; after each pass the last unsorted position is final, so the inner bound
      // shrinks by one. Equal orderIds are never swapped.
      for(int pass = 0; pass < size - 1; ++pass) {
         for(int index = 0; index < size - 1 - pass; ++index) {
            EquipmentData current = this.equipments.get(index);
            EquipmentData next = this.equipments.get(index + 1);
            Equipment currentEquipment = current.getEquipment();
            Equipment nextEquipment = next.getEquipment();
            if (ascending) {
               if (currentEquipment.getOrderId() > nextEquipment.getOrderId()) {
                  this.equipments.set(index, next);
                  this.equipments.set(index + 1, current);
               }
            } else if (currentEquipment.getOrderId() < nextEquipment.getOrderId()) {
               this.equipments.set(index, next);
               this.equipments.set(index + 1, current);
            }
         }
      }

      List<Control> controls = panel.getControls();
      int controlCount = controls.size();

      for(int index = 0; index < controlCount; ++index) {
         ListItem item = (ListItem)controls.get(index);
         item.setTag(null);
         item.setText(null);
         item.clearUIPainters();
         item.clearUIActions();
         item.clearShapes();
         if (index < size) {
            EquipmentData data = this.equipments.get(index);
            if (type == -1 || data.getEquipment().getType() == type) {
               item.setTag(data);
               item.addUIPainter(data.getEquipment(), x, y, width, height);
            }
         }
      }

   }

   /**
    * Same compaction and bubble sort as sortEquipmentControls, but the order comes from matcher:
    * with swapOnMatch a pair is swapped when matches returns true, otherwise when it returns
    * false. No control is updated.
    */
   protected void sortEquipments(PairMatcher matcher, boolean swapOnMatch) {
      for(int index = this.equipments.size() - 1; index >= 0; --index) {
         EquipmentData data = this.equipments.get(index);
         if (data == null) {
            this.equipments.remove(index);
         }
      }

      int size = this.equipments.size();

      for(int pass = 0; pass < size - 1; ++pass) {
         for(int index = 0; index < size - 1 - pass; ++index) {
            EquipmentData current = this.equipments.get(index);
            EquipmentData next = this.equipments.get(index + 1);
            if (swapOnMatch) {
               if (matcher.matches(current, next)) {
                  this.equipments.set(index, next);
                  this.equipments.set(index + 1, current);
               }
            } else if (!matcher.matches(current, next)) {
               this.equipments.set(index, next);
               this.equipments.set(index + 1, current);
            }
         }
      }

   }

   /**
    * Drops count-0 goods, which goodsKinds does not count, then bubble-sorts by predicate with the
    * same swap rule as sortEquipments.
    */
   protected void sortGoods(PathPredicate predicate, boolean swapOnMatch) {
      for(int index = this.goods.size() - 1; index >= 0; --index) {
         Consumable item = this.goods.get(index);
         if (item.getCount() == 0) {
            this.goods.remove(index);
         }
      }

      int size = this.goods.size();

      for(int pass = 0; pass < size - 1; ++pass) {
         for(int index = 0; index < size - 1 - pass; ++index) {
            Consumable current = this.goods.get(index);
            Consumable next = this.goods.get(index + 1);
            if (swapOnMatch) {
               if (predicate.test(current, next)) {
                  this.goods.set(index, next);
                  this.goods.set(index + 1, current);
               }
            } else if (!predicate.test(current, next)) {
               this.goods.set(index, next);
               this.goods.set(index + 1, current);
            }
         }
      }

   }

   /**
    * Returns the index that holds the item, or -1 when amount is below 1 or a new kind is needed
    * and every kind slot is used. When the item is already held, only its count grows.
    */
   protected int addGoods(Consumable item, int amount) {
      if (amount < 1) {
         return -1;
      } else if (this.goodsKinds >= this.goodsCapacity && item.getCount() <= 0) {
         System.out.println("物品栏已满，不可添加物品！");
         return -1;
      } else {
         int size = this.goods.size();
         int currentIndex = this.goods.indexOf(item);
         int count = item.getCount();
         if (count > 0) {
            // A held goods already has its entry, so the count grows and its current index is
            // returned. For example 3 + 2 gives 5.
            item.setCount(count + amount);
            return this.goods.indexOf(item);
         } else {
            int freeIndex = -1;
            int lastIndex = 0;

            // Finds the first count-0 entry; lastIndex ends one before it, or at the last index
            // when there is none.
            for(int index = 0; index < size; ++index) {
               if (this.goods.get(index).getCount() == 0) {
                  freeIndex = index;
                  break;
               }

               lastIndex = index;
            }

            if (freeIndex == -1) {
               for(int index = lastIndex; index < size; ++index) {
                  if (this.goods.get(index).getCount() == 0) {
                     item.setCount(amount);
                     this.goods.set(index, item);
                     ++this.goodsKinds;
                     return index;
                  }
               }

               // No free slot, so the goods is appended and its index is the size before the add.
               this.goods.add(item);
               item.setCount(amount);
               ++this.goodsKinds;
               return size;
            } else {
               // A count-0 item may still sit at another index; its own slot is reused so it does
               // not appear twice and no later entry shifts.
               if (currentIndex != -1) {
                  freeIndex = currentIndex;
               }

               item.setCount(amount);
               this.goods.set(freeIndex, item);
               ++this.goodsKinds;
               return freeIndex;
            }
         }
      }
   }

   /**
    * Subtracts amount and returns the remaining count. The entry stays in the list; when the count
    * reaches exactly 0, goodsKinds drops by one and the position becomes reusable.
    */
   protected int removeGoods(Consumable item, int amount) {
      if (item != null) {
         item.setCount(item.getCount() - amount);
         int count = item.getCount();
         if (count == 0) {
            --this.goodsKinds;
         }

         return count;
      } else {
         return 0;
      }
   }

   /**
    * Applies the goods' property values, multiplied by amount, to the actor and removes amount.
    * When fewer than amount are held, nothing changes and the current count is returned.
    */
   protected int useGoods(BattleActor actor, Consumable item, int amount) {
      int count = item.getCount();
      if (count >= amount) {
         int[] propertyDatas = item.getPropertyDatas();

         for(int property = propertyDatas.length - 1; property > -1; --property) {
            // For example, a value of 30 with amount 2 on a property of 10 gives 70.
            int value = actor.props[property] + propertyDatas[property] * amount;
            actor.setProperty(property, value);
         }

         return this.removeGoods(item, amount);
      } else {
         return count;
      }
   }

   protected int getGoodsKinds() {
      return this.goodsKinds;
   }

   protected List<Consumable> getGoods() {
      return this.goods;
   }

   /**
    * A new list entry or a reused slot gets its tag and painter; an existing entry only has its
    * text updated.
    */
   protected boolean addGoodsToControls(Consumable item, int amount, ScrollPanel panel, int x, int y, int width, int height) {
      int previousSize = this.goods.size();
      int index = this.addGoods(item, amount);
      if (index == -1) {
         return false;
      } else {
         ListItem control = (ListItem)panel.getControl(index);
         // The index equals the old size when the goods was appended, and the count equals amount
         // when it was held at 0 before.
         if (previousSize == index || item.getCount() == amount) {
            control.setTag(item);
            control.clearUIPainters();
            control.addUIPainter(item, x, y, width, height);
            control.setText(String.valueOf(item.getCount()));
         } else {
            control.setText(String.valueOf(item.getCount()));
         }

         return true;
      }
   }

   /**
    * Uses amount of the goods and updates its control. Returns true only when goodsKinds changed,
    * that is, when the goods ran out. A digitStyle of -1 means plain text; any other value is
    * passed to setDigitalText.
    */
   protected boolean useGoodsOnControl(BattleActor actor, Consumable item, int amount, ListItem control, short digitStyle) {
      int previousKinds = this.goodsKinds;
      int remaining = this.useGoods(actor, item, amount);
      // Remaining 0 means the goods ran out, so the control is fully cleared.
      if (remaining == 0) {
         control.setTag(null);
         control.setText(null);
         control.clearUIPainters();
         control.clearUIActions();
         control.clearShapes();
      } else if (digitStyle == -1) {
         control.setText(String.valueOf(remaining));
      } else {
         control.setDigitalText(remaining, digitStyle);
      }

      return previousKinds != this.goodsKinds;
   }

   /**
    * Same control update as useGoodsOnControl, but the goods is removed without applying any
    * property.
    */
   protected void removeGoodsFromControl(Consumable item, int amount, ListItem control, short digitStyle) {
      int remaining = this.removeGoods(item, amount);
      if (remaining == 0) {
         control.setTag(null);
         control.setText(null);
         control.clearUIPainters();
         control.clearUIActions();
         control.clearShapes();
      } else if (digitStyle == -1) {
         control.setText(String.valueOf(remaining));
      } else {
         control.setDigitalText(remaining, digitStyle);
      }

   }

   /**
    * Paints only held goods whose orderId lies in the inclusive range, at the control with the
    * same index. No control is cleared first, so controls for filtered or empty entries keep
    * whatever they showed.
    */
   protected void refreshGoodsControls(ScrollPanel panel, int x, int y, int width, int height, short digitStyle, int minOrderId, int maxOrderId) {
      List<Control> controls = panel.getControls();
      int size = this.goods.size();

      for(int index = 0; index < size; ++index) {
         ListItem control = (ListItem)controls.get(index);
         Consumable item = this.goods.get(index);
         int count = item.getCount();
         int orderId = item.getOrderId();
         if (count > 0 && orderId >= minOrderId && orderId <= maxOrderId) {
            control.setTag(item);
            control.addUIPainter(item, x, y, width, height);
            if (digitStyle == -1) {
               control.setText(String.valueOf(count));
            } else {
               control.setDigitalText(count, digitStyle);
            }
         }
      }

   }

   /**
    * Clears every control first, then paints held goods in the inclusive orderId range at their
    * list index; positions filtered out stay blank.
    */
   protected void refreshGoodsControlsAll(ScrollPanel panel, int x, int y, int width, int height, short digitStyle, int minOrderId, int maxOrderId) {
      List<Control> controls = panel.getControls();
      int size = this.goods.size();
      int controlCount = controls.size();

      for(int index = 0; index < controlCount; ++index) {
         ListItem control = (ListItem)controls.get(index);
         control.setTag(null);
         control.setText(null);
         control.clearUIPainters();
         control.clearUIActions();
         control.clearShapes();
         if (index < size) {
            Consumable item = this.goods.get(index);
            int count = item.getCount();
            int orderId = item.getOrderId();
            if (count > 0 && orderId >= minOrderId && orderId <= maxOrderId) {
               control.setTag(item);
               control.addUIPainter(item, x, y, width, height);
               if (digitStyle == -1) {
                  control.setText(String.valueOf(count));
               } else {
                  control.setDigitalText(count, digitStyle);
               }
            }
         }
      }

   }

   /**
    * Drops count-0 goods, bubble-sorts by orderId in the chosen direction, then repaints every
    * control. No count test is needed here because every remaining goods is held.
    */
   protected void sortGoodsControls(ScrollPanel panel, int x, int y, int width, int height, short digitStyle, boolean ascending, int minOrderId, int maxOrderId) {
      for(int index = this.goods.size() - 1; index >= 0; --index) {
         Consumable item = this.goods.get(index);
         if (item.getCount() == 0) {
            this.goods.remove(index);
         }
      }

      int size = this.goods.size();

      for(int pass = 0; pass < size - 1; ++pass) {
         for(int index = 0; index < size - 1 - pass; ++index) {
            Consumable current = this.goods.get(index);
            Consumable next = this.goods.get(index + 1);
            if (ascending) {
               if (current.getOrderId() > next.getOrderId()) {
                  this.goods.set(index, next);
                  this.goods.set(index + 1, current);
               }
            } else if (current.getOrderId() < next.getOrderId()) {
               this.goods.set(index, next);
               this.goods.set(index + 1, current);
            }
         }
      }

      List<Control> controls = panel.getControls();
      int controlCount = controls.size();

      for(int index = 0; index < controlCount; ++index) {
         ListItem control = (ListItem)controls.get(index);
         control.setTag(null);
         control.setText(null);
         control.clearUIPainters();
         control.clearUIActions();
         control.clearShapes();
         if (index < size) {
            Consumable item = this.goods.get(index);
            int orderId = item.getOrderId();
            if (orderId >= minOrderId && orderId <= maxOrderId) {
               control.setTag(item);
               control.addUIPainter(item, x, y, width, height);
               if (digitStyle == -1) {
                  control.setText(String.valueOf(item.getCount()));
               } else {
                  control.setDigitalText(item.getCount(), digitStyle);
               }
            }
         }
      }

   }

   /**
    * Charges the part's money (property 16) and adds its parts to the inventory. Returns null
    * without change when money would go below 0 or the parts would not fit.
    */
   protected ItemElement[] decompose(Inventory2 owner, GameItem item, int partIndex) {
      // Every check below runs before any change, so a failure returns null with money and
      // inventory untouched.
      GameDatabase database = PlatformApi.resetEngineState().getGameDataAddin();
      ItemRequirement requirement = item.getDecompositionParts()[partIndex];
      int money = owner.getStat(16);
      money -= requirement.getMoney();
      ItemElement[] elements = requirement.getPartsElements();
      int newEquipments = 0;
      int newKinds = 0;

      // Item type 0 is equipment, and each unit needs its own entry; another type is goods and
      // needs a new kind only when that goods is not held yet. For example, 2 equipment units and
      // one unheld goods give newEquipments 2 and newKinds 1.
      for(ItemElement element : elements) {
         if (element.getItemType() == 0) {
            newEquipments += element.getItemCount();
         } else if (((Consumable)database.getGoodsDatas()[element.getItemID()]).getCount() <= 0) {
            ++newKinds;
         }
      }

      if (money >= 0 && this.equipmentCount + newEquipments <= this.equipmentCapacity && this.goodsKinds + newKinds <= this.goodsCapacity) {
         owner.setProperty(16, money);

         for(ItemElement element : elements) {
            if (element.getItemType() == 0) {
               for(int n = 0; n < element.getItemCount(); ++n) {
                  Equipment equipment = (Equipment)database.getEquipments()[element.getItemID()];
                  // Each unit becomes a new EquipmentData created from the database equipment.
                  this.addEquipment(equipment.create());
               }
            } else {
               Consumable goodsItem = (Consumable)database.getGoodsDatas()[element.getItemID()];
               this.addGoods(goodsItem, element.getItemCount());
            }
         }

         return elements;
      } else {
         return null;
      }
   }

   /**
    * Tries each recipe that uses item and crafts the first one whose other parts are all held and
    * whose result fits, returning the result or null. Only the count of the item itself and the
    * listed goods counts are checked; any equipment count above 1 is not.
    */
   protected GameItem compose(GameItem item) {
      // Returns null when item appears in no recipe.
      GameItem[] candidates = item.getCanComposeItems();
      if (candidates == null) {
         return null;
      } else {
         // Recipe elements use type 0 for equipment and 1 for goods, so this value picks the
         // elements that refer to item.
         int itemType = 0;
         Consumable consumable = null;
         if (item instanceof Consumable) {
            itemType = 1;
            consumable = (Consumable)item;
         }

         GameDatabase database = PlatformApi.resetEngineState().getGameDataAddin();

         for(int candidateIndex = 0; candidateIndex < candidates.length; ++candidateIndex) {
            GameItem candidate = candidates[candidateIndex];
            ItemRequirement[] requirements = candidate.getCompositionParts();

            for(ItemRequirement requirement : requirements) {
               ItemElement[] elements = requirement.getPartsElements();

               for(int elementIndex = 0; elementIndex < elements.length; ++elementIndex) {
                  ItemElement element = elements[elementIndex];
                  if (element.getItemType() == itemType && element.getItemID() == item.getId()) {
                     // When item is goods, its own count must cover the amount the element asks
                     // for.
                     if (itemType == 0 || itemType == 1 && consumable.getCount() >= element.getItemCount()) {
                        boolean available = true;

                        // Every other part of the recipe must be in the inventory
                        for(int otherIndex = 0; otherIndex < elements.length; ++otherIndex) {
                           if (otherIndex != elementIndex) {
                              ItemElement other = elements[otherIndex];
                              if (other.getItemType() == 0) {
                                 Equipment equipment = database.getEquipment(other.getItemID());
                                 if (!this.hasEquipment(equipment)) {
                                    available = false;
                                    break;
                                 }
                              } else {
                                 Consumable goodsItem = database.getGoods(other.getItemID());
                                 if (!this.hasGoods(goodsItem) || goodsItem.getCount() < other.getItemCount()) {
                                    available = false;
                                    break;
                                 }
                              }
                           }
                        }

                        // As in decompose, the result must have room once the parts are gone, or
                        // nothing is used.
                        int freeEquipments = this.equipmentCapacity - this.equipmentCount;
                        int freeKinds = this.goodsCapacity - this.goodsKinds;
                        for(ItemElement part : elements) {
                           if (part.getItemType() == 0) {
                              ++freeEquipments;
                           } else if (database.getGoods(part.getItemID()).getCount() == part.getItemCount()) {
                              ++freeKinds;
                           }
                        }

                        // A goods result needs a free kind only when it is not already held, while
                        // an equipment result always needs a free slot.
                        if (candidate instanceof Consumable ? ((Consumable)candidate).getCount() <= 0 && freeKinds <= 0 : freeEquipments <= 0) {
                           available = false;
                        }

                        if (available) {
                           for(ItemElement part : elements) {
                              if (part.getItemType() == 0) {
                                 Equipment equipment = database.getEquipment(part.getItemID());
                                 // Each equipment element removes one matching entry by id,
                                 // whatever its listed count.
                                 this.removeEquipmentById(equipment);
                              } else {
                                 Consumable goodsItem = database.getGoods(part.getItemID());
                                 this.removeGoods(goodsItem, part.getItemCount());
                              }
                           }

                           if (candidate instanceof Consumable) {
                              // The result is added as a single unit.
                              this.addGoods((Consumable)candidate, 1);
                           } else {
                              this.addEquipment(((Equipment)candidate).create());
                           }

                           return candidate;
                        }
                     }
                  }
               }
            }
         }

         return null;
      }
   }

   /**
    * Limits how many goods kinds with a count above 0 may be held.
    */
   public void setGoodsCapacity(int capacity) {
      this.goodsCapacity = capacity;
   }

   /**
    * Limits how many non-null equipment entries may be held.
    */
   public void setEquipmentCapacity(int capacity) {
      this.equipmentCapacity = capacity;
   }

   @Override
   public void release() {
      // After release this object's lists are null, and the next getInstance call creates a new
      // inventory.
      if (this.goods != null) {
         this.goods.clear();
         this.goods = null;
      }

      if (this.equipments != null) {
         this.equipments.clear();
         this.equipments = null;
      }

      GameDatabase database = PlatformApi.resetEngineState().getGameDataAddin();
      // Equipment records in the shared database are cleared along with the lists.
      database.clearEquipments();
      instance = null;
   }

   @Override
   public void writeTo(DataOutputStream stream) throws Exception {
      // Layout: goods capacity, goods list size, then a short id and int count per goods (count-0
      // entries included); then equipment capacity, list size, and per entry a short id followed
      // by the entry's own fields, or -1 for a null slot.
      stream.writeInt(this.goodsCapacity);
      stream.writeInt(this.goods.size());

      for(Consumable item : this.goods) {
         stream.writeShort(item.getId());
         stream.writeInt(item.getCount());
      }

      stream.writeInt(this.equipmentCapacity);
      stream.writeInt(this.equipments.size());

      for(EquipmentData data : this.equipments) {
         if (data == null) {
            stream.writeShort(-1);
         } else {
            stream.writeShort(data.getEquipment().getId());
            data.writeTo(stream);
         }
      }

   }

   @Override
   public void read(DataInputStream stream) throws Exception {
      // Reads exactly the layout writeTo produces, in the same order.
      GameDatabase database = PlatformApi.resetEngineState().getGameDataAddin();
      this.goodsCapacity = stream.readInt();
      int goodsSize = stream.readInt();
      this.goodsKinds = 0;
      // Counts live on the Consumable objects themselves, so held goods are reset to 0 before the
      // list is cleared. Otherwise a goods missing from the save would keep its old count.
      for(Consumable held : this.goods) {
         held.setCount(0);
      }

      this.goods.clear();

      for(int index = 0; index < goodsSize; ++index) {
         short id = stream.readShort();
         int count = stream.readInt();
         // The list stores the database's own Consumable objects, which carry the restored counts.
         Consumable item = (Consumable)database.getGoodsDatas()[id];
         item.setCount(count);
         this.goods.add(item);
         // Count-0 entries are kept as reusable slots but not counted as kinds.
         if (count > 0) {
            ++this.goodsKinds;
         }
      }

      this.equipmentCapacity = stream.readInt();
      int equipmentSize = stream.readInt();
      // The count starts from 0 because addEquipment below raises it for each restored entry.
      this.equipmentCount = 0;
      this.equipments.clear();

      for(int index = 0; index < equipmentSize; ++index) {
         short id = stream.readShort();
         if (id == -1) {
            // An id of -1 stands for an empty slot and appends a null entry.
            this.equipments.add(null);
         } else {
            EquipmentData data = ((Equipment)database.getEquipments()[id]).create();
            data.read(stream);
            // Capacity was read before this, so a save with more entries than capacity drops the
            // extra ones.
            this.addEquipment(data);
         }
      }

   }
}

/*
 * Opens a dialog for a panel unit and fills its goods and equipment lists from the game database.
 * open stores the unit, then shows and registers a form named from the unit's top value. fillSlots
 * reads the table-11 record at the unit's left value, so it must follow open. Each list item gets
 * an item as tag, two painters and name-and-price text. run only ticks objects and redraws.
 */
package com.elmeRen.reserveirIST.actions;

import com.elmeRen.control.Control;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.ShowPanel;
import com.elmeRen.reserveirIST.vGfy.binary.BaseObject;
import com.elmeRen.reserveirIST.vGfy.binary.GameDatabase;
import com.elmeRen.reserveirIST.vGfy.binary.GameItem;
import com.elmeRen.reserveirIST.vGfy.binary.TableRecord;
import com.elmeRen.reserveirIST.controls.Form;
import com.elmeRen.reserveirIST.controls.FormManager;
import com.elmeRen.reserveirIST.controls.ListItem;
import com.elmeRen.reserveirIST.controls.ScrollPanel;

import java.util.List;

public class ItemListDialogAction extends ResetAction {
    /**
     * Both fields are read once, at construction, from the engine state at that moment.
     */
    private GameDatabase gameData = PlatformApi.resetEngineState().getGameDataAddin();
    private BaseObject dataGroup = gameData.getMainData();

    private ShowPanel unit;

    public void open(ShowPanel unit) {
        this.unit = unit;

        // The top value is cast to int before naming, so 3.7 gives "3.u".
        Form form = FormManager.getInstance().createDialog((int) unit.getTop() + ".u");
        form.showDialog();
        register(form);
    }

    public void fillSlots(ScrollPanel goodsPanel, ScrollPanel equipPanel, int offsetX, int offsetY) {
        TableRecord record = (TableRecord)gameData.getTable11Datas()[unit.getLeft()];
        // kind 0: goods list
        fillSlotList((byte)0, record.getListB(), goodsPanel, offsetX, offsetY);
        // kind 1: equipment list
        fillSlotList((byte)1, record.getListC(), equipPanel, offsetX, offsetY);
    }

    @Override
    public void run() {
        actor.tickObjects();
        actor.rebuildDrawList();
    }

    private void fillSlotList(byte kind, short[] ids, ScrollPanel panel, int offsetX, int offsetY) {
        if (panel == null) return;
        List<Control> controls = panel.getControls();

        for (int i=0; i<ids.length; i++) {
            // The panel needs at least ids.length controls, one per id, in the same order.
            ListItem listItem = (ListItem)controls.get(i);
            short id = ids[i];
            GameItem gameItem = null;

            switch(kind) {
                case 0:
                    gameItem = (GameItem)gameData.getGoodsDatas()[id];
                    break;
                case 1:
                    gameItem = (GameItem)gameData.getEquipments()[id];
                    break;
            }

            listItem.setTag(gameItem);
            listItem.addUIPainter(gameItem, offsetX, offsetY);
            // The shared main data group is painted on every item after the item itself.
            listItem.addUIPainter(dataGroup, offsetX, offsetY);
            // Name and price go on separate lines, e.g. "Sword\n120".
            listItem.setText(gameItem.getName() + '\n' + gameItem.getPrice());
        }
    }
}

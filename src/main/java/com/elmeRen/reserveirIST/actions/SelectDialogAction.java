/*
 * Shows a choice dialog from a keyword record. start picks the record from table 3 by the action's
 * minimum value, pauses while the action is enabled, and opens a form named from its maximum
 * value. bindDialog fills the label with the record's text and clones one list item per tag. A
 * selection stores the chosen index as the record's type, then closes the form.
 */
package com.elmeRen.reserveirIST.actions;

import com.elmeRen.control.EventHandlerBase;
import com.elmeRen.control.ListSelection;
import com.elmeRen.control.ListSelectionHandler;
import com.elmeRen.control.MouseEvent;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.ValueRangeAction;
import com.elmeRen.reserveirIST.script2.ScriptUtils;
import com.elmeRen.reserveirIST.vGfy.binary.GameDatabase;
import com.elmeRen.reserveirIST.vGfy.binary.Keyword;
import com.elmeRen.reserveirIST.controls.Form;
import com.elmeRen.reserveirIST.controls.FormManager;
import com.elmeRen.reserveirIST.controls.Label;
import com.elmeRen.reserveirIST.controls.ListItem;
import com.elmeRen.reserveirIST.controls.ScrollPanel;

public class SelectDialogAction extends DisplayAction {
    private Label dialog;
    private ScrollPanel dialogList;

    private Keyword data;
    private ValueRangeAction actorInfo;

    public void start(ValueRangeAction actorInfo) {
        this.actorInfo = actorInfo;

        // The inherited reset step only runs while the action is disabled.
        setPaused(actorInfo.isEnabled());

        GameDatabase gameData = PlatformApi.resetEngineState().getGameDataAddin();
        Object[] scriptTextData = gameData.getTable3Datas();
        data = (Keyword) scriptTextData[this.actorInfo.getMinValue()];

        Form form = FormManager.getInstance().createDialog((int) this.actorInfo.getMaxValue() + ".u");
        form.showDialog();

        register(form);
    }

    public void bindDialog(final Form form, Label label, ScrollPanel panel) {
        dialog = label;
        dialogList = panel;

        // Closing drops the label and list references so this action stops holding the form's
        // controls.
        form.addClosingListener(new EventHandlerBase() {
            @Override
            public void handle(Object sender, MouseEvent event) {
                dialog = null;
                dialogList = null;
            }
        });

        dialogList.addSelectedIndexListener(new ListSelectionHandler() {
            @Override
            public void handle(Object sender, ListSelection event) {
                // Reads panel rather than dialogList, so it still works after closing cleared the
                // field.
                data.setType(panel.getSelectedIndex());
                form.close();
            }
        });

        String s = ScriptUtils.replacePlayerName(data.getText2());
        dialog.setText(s);
        int[] ids = data.getTags();

        // Each option's text comes from the engine text table by the tag id, after
        // replacePlayerName.
        for (int i=0; i<ids.length; i++) {
            ListItem source = dialogList.getSrcListItem();
            ListItem listItem = (ListItem)source.clone();
            s = ScriptUtils.replacePlayerName(PlatformApi.resetEngineState().getText(ids[i]));
            listItem.setText(s);
            dialogList.add(listItem);
        }
    }

}

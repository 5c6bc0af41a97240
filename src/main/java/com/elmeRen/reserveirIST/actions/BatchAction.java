/*
 * Hands a set of script tasks to battle actors and keeps per-frame object updates going until
 * every started task has reported back. startBatch sets a pending count and gives each task a
 * callback that decrements it. runBatch returns false once the count reaches zero or the map is
 * disposed, so subclasses can fall through to another step.
 */
package com.elmeRen.reserveirIST.actions;

import com.elmeRen.reserveirIST.script.Task;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.scene.actor.InertObject;
import com.elmeRen.reserveirIST.vGfy.scene.actor.ObjectList;

public abstract class BatchAction extends BaseAction {
    private int pendingCount;
    private Task.Initializer batchCallback = new Task.Initializer() {
        @Override
        public void initialize(BattleActor battleActor, Task task) {
            // one task of the batch has finished
            pendingCount--;
            battleActor.finishTask(task);
        }
    };

    public void startBatch(Task[] tasks) {
        // An empty array leaves the count at 0, so the next runBatch returns false.
        pendingCount = tasks.length;

        for ( Task task : tasks ) {
            // Requires setup to have run, because stepper maps the task's priority to an actor ID.
            BattleActor battleActor = actor.getObject(stepper.getReplaceActorID(task.priority));
            if (battleActor.checkFlag(8)) {
                task.init(battleActor, batchCallback);
            } else {
                // Tasks whose actor lacks flag 8 never start, so they are removed from the count
                // at once.
                pendingCount--;
            }
        }
    }

    public boolean runBatch() {
        if (pendingCount > 0 && !actor.isDisposed()) {
            actor.rebuildVisibleList();

            int objectCount = actor.getVisibleCount();
            ObjectList<BattleActor> objectList = actor.getVisibleObjects();
            boolean localTurn = actor.isLocalTurn();

            for (int i = 0; i < objectCount; i++) {
                BattleActor object = objectList.get(i);

                // Objects before the update index, or without state 8, are only notified, after a
                // possible state reset; the rest get a full update.
                if (i < actor.getUpdateIndex() || !object.hasState(8)) {
                    if (object instanceof InertObject == false && object.checkFlag(16) && (object.checkFlag(8192) || !object.hasState(32))) {
                        object.resetState();
                    }

                    object.notifyUpdateListeners();
                } else {
                    actor.updateActor(object, localTurn);
                }
            }

            // Resetting the index makes the next frame treat every object from index zero.
            actor.setUpdateIndex(0);
            actor.attachToScene();
            actor.centerOnFocus();
            actor.rebuildDrawList();
            return true;
        }

        return false;
    }

    @Override
    public void release() {
        super.release();
        batchCallback = null;
    }
}

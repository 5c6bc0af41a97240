/*
 * Defines the common base for plugins attached to an Entry host: the host is set through setHost,
 * subclasses implement the lifecycle and connection callbacks, and the activity-result, dialog and
 * keyed-command hooks default to doing nothing or returning null.
 */
package com.elmeRen.reIST.shaftIST;

import android.app.Dialog;
import android.content.Intent;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.U7pN.observer.Observable;
import com.elmeRen.U7pN.observer.Observer;
import com.elmeRen.reIST.headIST.Entry;

public abstract class BasePlugin extends Observable implements Lifecycle, Observer {
    /**
     * Subclasses use this as the Activity for toasts, activity launches and package lookups, so it
     * has to be set before those calls.
     */
    public Entry host;
    public void setHost(Entry entry){
        this.host = entry;
    }
    public abstract String getPluginName();

    public abstract void start2();

    @Override
    public abstract void release();

    public abstract void init();

    public abstract void pause();

    public abstract void resume();

    public abstract void disconnect();

    public abstract void reconnect();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public Dialog createDialog(int id) {
        return null;
    }

    public void onDialogResult(int id, Dialog dialog) {

    }

    public Object dispatch(Object key, Object... args) {
        return null;
    }

}

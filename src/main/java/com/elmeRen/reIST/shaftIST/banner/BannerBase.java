/*
 * Abstract plugin contract for ad hosts: subclasses receive a banner container, a list view and
 * string commands.
 */
package com.elmeRen.reIST.shaftIST.banner;

import android.view.ViewGroup;

import com.elmeRen.reIST.shaftIST.BasePlugin;

public abstract class BannerBase extends BasePlugin {

    public abstract void attachContainer(ViewGroup container);
    public abstract void attachListView(ViewGroup list);
    public abstract void handleCommand(String command);
}

/*
 * Loads script chains by id from assets and caches each one, so a chain is parsed once and shared
 * by every later load of the same id. Branches use the ScriptLookup set here to build their steps
 * and effects, so setLookup must come before the first load. release frees every cached chain and
 * the lookup.
 */
package com.elmeRen.reserveirIST.vGfy.script;

import com.elmeRen.U7pN.observer.Observable;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reserveirIST.animation.AnimationBase;
import com.elmeRen.reserveirIST.engine.GameEngine;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Script资源数据管理器
 */
public final class ScriptLoader extends AnimationBase {

    @Override
    public void linkTo(GameEngine canvas) {

        super.notifyObservers(this);
    }

    @Override
    public void release() {
        for (Map.Entry<Short, ScriptChain> map : cache.entrySet()) {
            ScriptChain chain = map.getValue();
            chain.release();
        }
        cache.clear();
        cache = null;


        lookup.release();
        lookup = null;
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    private ScriptLookup lookup;

    private HashMap<Short, ScriptChain> cache = new HashMap<Short, ScriptChain>();

    public ScriptChain load(short asmId) {
        try {
            ScriptChain ret = cache.get(asmId);

            if (ret == null) {
                String path = AssetLoader.appendShort3(new StringBuilder(), asmId).toString();
                InputStream is = AssetLoader.openStream(path);
                DataInputStream dis = new DataInputStream(is);

                ret = new ScriptChain(this);
                ret.read(asmId, dis);

                dis.close();

                cache.put(asmId, ret);
            }

            return ret;
        } catch (Exception e) {
            // On any failure the stack trace is printed, null is returned and nothing is cached,
            // so the next load of that id tries again.
            e.printStackTrace();
        }
        return null;
    }

    public ScriptLookup getLookup() {
        return lookup;
    }

    public void setLookup(ScriptLookup lookup) {
        this.lookup = lookup;
    }
}

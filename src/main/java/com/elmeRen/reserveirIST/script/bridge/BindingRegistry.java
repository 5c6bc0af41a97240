/*
 * Resolves script callback bridges by function name for seven listener interfaces, and keeps one
 * name-keyed map for each interface. Each lookup method returns the entry stored under the name if
 * there is one. Otherwise it builds a new bridge bound to the shared ScriptHost and that name.
 * release tears the registry down and leaves the maps and host null, so no lookup may follow it.
 */
package com.elmeRen.reserveirIST.script.bridge;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.U7pN.event.EventListener;
import com.elmeRen.U7pN.listener.Listener;
import com.elmeRen.net.HttpUtils;
import com.elmeRen.reserveirIST.script.bridge.handler.BooleanCallBridge;
import com.elmeRen.reserveirIST.script.bridge.handler.ObjectComparatorBridge;
import com.elmeRen.reserveirIST.script.bridge.handler.ScriptFloatArrayHandler;
import com.elmeRen.reserveirIST.script.bridge.handler.ScriptIndexedHandler;
import com.elmeRen.reserveirIST.script.bridge.handler.ScriptObjectCallback;
import com.elmeRen.reserveirIST.script.bridge.handler.ScriptStringIntHandler;
import com.elmeRen.reserveirIST.script.bridge.handler.UiComparatorBridge;
import com.elmeRen.reserveirIST.vGfy.scene.actor.PairMatcher;
import com.elmeRen.reserveirIST.vGfy.scene.actor.PathPredicate;
import com.elmeRen.reservoirIST.canvas.ResultCallback;
import com.elmeRen.reservoirIST.canvas.ValueListener;

import java.util.HashMap;

public class BindingRegistry implements Lifecycle {

    /**
     * Seven maps keyed by script function name, one for each callback interface; the bridge class
     * used when a name is missing is fixed in the matching lookup method below.
     */
    private HashMap<String, HttpUtils.ResultCallback> stringIntBindings;
    private HashMap<String, Listener> objectBindings;
    private HashMap<String, EventListener> timerBindings;
    private HashMap<String, ResultCallback> indexedBindings;
    private HashMap<String, ValueListener> eventBindings;
    private HashMap<String, PathPredicate> predicateBindings;
    private HashMap<String, PairMatcher> handlerBindings;

    /**
     * Host handed to every bridge built on a miss; release only drops this reference and does not
     * release the host.
     */
    private ScriptHost host;

    public BindingRegistry(ScriptHost g) {
        this.host = g;

        this.stringIntBindings = new HashMap<>();
        this.objectBindings = new HashMap<>();
        this.timerBindings = new HashMap<>();
        this.indexedBindings = new HashMap<>();
        this.eventBindings = new HashMap<>();
        this.predicateBindings = new HashMap<>();
        this.handlerBindings = new HashMap<>();
    }

    /**
     * Returns the stored Listener for name, or a new ScriptObjectCallback when none is stored; the
     * new object is not put in the map, so two misses for the same name give two distinct
     * instances.
     */
    public Listener createListener(String name) {
        Listener  handler = this.objectBindings.get(name);
        if (handler == null) {
            handler = new ScriptObjectCallback(this.host, name);
        }
        return handler;
    }

    /**
     * Same lookup-or-create rule, with UiComparatorBridge as the PathPredicate built on a miss.
     */
    public PathPredicate predicateBinding(String name) {
        PathPredicate handler = this.predicateBindings.get(name);
        if (handler == null) {
            handler = new UiComparatorBridge(this.host, name);
        }
        return handler;
    }

    /**
     * Same rule, building an ObjectComparatorBridge when no PairMatcher is stored under name.
     */
    public PairMatcher handlerBinding(String name) {
        PairMatcher handler = this.handlerBindings.get(name);
        if (handler == null) {
            handler = new ObjectComparatorBridge(this.host, name);
        }
        return handler;
    }

    /**
     * Same rule, building a ScriptStringIntHandler, which forwards the response code and text.
     */
    public HttpUtils.ResultCallback stringIntBinding(String name) {
        HttpUtils.ResultCallback handler = this.stringIntBindings.get(name);
        if (handler == null) {
            handler = new ScriptStringIntHandler(this.host, name);
        }
        return handler;
    }

    /**
     * Same rule, building a ScriptIndexedHandler, whose onEvent also runs FlagChecker.check after
     * the script call.
     */
    public EventListener timerBinding(String name) {
        EventListener handler = this.timerBindings.get(name);
        if (handler == null) {
            handler = new ScriptIndexedHandler(this.host, name);
        }
        return handler;
    }

    /**
     * Same rule, building a ScriptFloatArrayHandler, which forwards an int and a float array.
     */
    public ValueListener eventBinding(String name) {
        ValueListener handler = this.eventBindings.get(name);
        if (handler == null) {
            handler = new ScriptFloatArrayHandler(this.host, name);
        }
        return handler;
    }

    /**
     * Same rule, building a BooleanCallBridge when no ResultCallback is stored under name.
     */
    public ResultCallback indexedBinding(String name) {
        ResultCallback handler = this.indexedBindings.get(name);
        if (handler == null) {
            handler = new BooleanCallBridge(this.host, name);
        }
        return handler;
    }

    /**
     * Clears and nulls each map and drops the host, so any lookup after this throws
     * NullPointerException on a null map.
     */
    @Override
    public void release() {
        this.host = null;

        this.stringIntBindings.clear();
        this.stringIntBindings = null;

        this.objectBindings.clear();
        this.objectBindings = null;

        this.timerBindings.clear();
        this.timerBindings = null;

        this.indexedBindings.clear();
        this.indexedBindings = null;

        this.predicateBindings.clear();
        this.predicateBindings = null;

        this.handlerBindings.clear();
        this.handlerBindings = null;

        this.eventBindings.clear();
        this.eventBindings = null;
    }
}

/*
 * Owns a JavaScript engine, loads one script asset into it and lets Java code call its global
 * functions by name. The constructor creates the engine. linkTo loads and evaluates the script and
 * then notifies observers with this host, so callFunction depends on that step having run first.
 * release frees the factory and the engine.
 */
package com.elmeRen.reserveirIST.script.bridge;

import com.elmeRen.U7pN.observer.Observable;
import com.elmeRen.core.script.CompilableEngine;
import com.elmeRen.core.script.Engine;
import com.elmeRen.core.script.EngineManager;
import com.elmeRen.core.script.InvocableEngine;
import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reserveirIST.animation.AnimationBase;
import com.elmeRen.reservoirIST.canvas.AssetLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ScriptHost extends AnimationBase {

    private InvocableEngine engine;
    private EngineManager engineFactory;

    public ScriptHost() {
        this.initEngine();
    }

    /**
     * engine stays null unless the engine returned for "javascript" is a CompilableEngine; in that
     * case it is cast to InvocableEngine, so it must implement both interfaces.
     */
    public void initEngine() {
        engineFactory = new EngineManager();
        Engine scriptEngine = this.engineFactory.getEngineByName("javascript");
        if (scriptEngine instanceof CompilableEngine) {
            this.engine = (InvocableEngine) scriptEngine;
        }
    }

    @Override
    public void linkTo(GameEngine bootstrap) {
        this.loadScript();
        super.notifyObservers(this);
    }

    public void loadScript() {
        try {
            InputStream inputStream = AssetLoader.openStream(AssetLoader.appendPartD(new StringBuilder()).toString());
            // available() may be smaller than the full stream, and one read may return fewer
            // bytes, so the stream is read until its end.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            inputStream.close();
            // The bytes are decoded as UTF-8, and the whole text is compiled and evaluated once;
            // any error is printed and swallowed, and the engine is left without this script.
            String script = new String(out.toByteArray(), "UTF-8");
            ((CompilableEngine) this.engine).compile(script).eval();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(Observable observable, Object obj) {

    }

    @Override
    public void release() {
        this.engineFactory.release();
        this.engineFactory = null;
        this.engine.release();
        this.engine = null;

        System.gc();
    }

    /**
     * The varargs reach invokeFunction as a single Object[]; exceptions propagate to the caller,
     * and each bridge class catches and prints them.
     */
    public Object callFunction(String functionName, Object... args) throws Exception {
        return this.engine.invokeFunction(functionName, args);
    }
}

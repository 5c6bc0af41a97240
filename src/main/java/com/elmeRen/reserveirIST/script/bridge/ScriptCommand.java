/*
 * Holds one script call parsed from a comma-separated text entry and replays it when asked. load
 * reads a text ID from the stream, fetches that text and splits it into a target and an argument
 * list. execute resolves the placeholder arguments on each call, then dispatches either to the
 * actor factory by numeric id or to the script engine by function name. clear drops every
 * reference.
 */
package com.elmeRen.reserveirIST.script.bridge;

import com.elmeRen.signal.MathUtils;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.vGfy.scene.actor.EntityFactory;

import java.io.DataInputStream;

public class ScriptCommand {
    private Object[] args;
    private String[] rawArgs;

    private int id;
    private String name;
    private ScriptHost engine;

    /**
     * When true, the first token is parsed as an integer id and execute dispatches through
     * sceneHost instead of calling a function by name.
     */
    private boolean useIds;
    private EntityFactory sceneHost;

    public ScriptCommand() {
        this.engine = PlatformApi.resetEngineState().getJsBridge();
        this.sceneHost = PlatformApi.resetEngineState().getSceneAddin().getActorFactory();
    }

    public ScriptCommand(boolean useIds) {
        this();
        this.useIds = useIds;
    }

    /**
     * Example: the text "onHit, 3, this" gives name "onHit", rawArgs ["3", "this"] and args [3,
     * "this"]; "this" stays a plain string until execute replaces it.
     */
    public void load(DataInputStream dataStream) throws Exception {
        int textID = dataStream.readInt();
        String text = PlatformApi.resetEngineState().getText(textID);
        String[] str = text.split(",");
        this.name = str[0].trim();

        if (this.useIds) {
            this.id = Integer.parseInt(this.name);
        }
        else if (this.name.charAt(0) == '\ufeff') {
            // Strips a leading byte-order mark U+FEFF; the charAt(0) check above needs the trimmed
            // first token to be non-empty.
            this.name = this.name.substring(1);
        }

        this.args = new Object[str.length - 1];
        this.rawArgs = new String[str.length - 1];

        for (int i = 0; i < str.length - 1; i++) {
            rawArgs[i] = str[i + 1].trim();

            if (MathUtils.isInteger(rawArgs[i])) {
                this.args[i] = Integer.parseInt(rawArgs[i]);
            }
            else {
                this.args[i] = rawArgs[i];
            }
        }
    }

    /**
     * Placeholders are rewritten into args on every call from the unchanged rawArgs, so each call
     * gets its own mc; any failure, including one from the callee, is printed and swallowed.
     */
    public void execute(Object mc) {
        try {
            if (this.rawArgs.length > 0) {
                for (int i = 0; i < this.rawArgs.length; i++) {
                    String str = rawArgs[i].toString();
                    if (str.equals("this")) {
                        this.args[i] = mc;
                    }
                    else if (str.equals("true")) {
                        this.args[i] = true;
                    }
                    else if (str.equals("false")) {
                        this.args[i] = false;
                    }
                }
            }

            if (this.useIds) {
                this.sceneHost.invoke(this.id, this.args);
            }
            else {
                this.engine.callFunction(this.name, this.args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        if (this.args != null) {
            for (int i = 0; i < this.args.length; i++) {
                this.args[i] = null;
                this.rawArgs[i] = null;
            }
        }
        this.args = null;
        this.rawArgs = null;

        this.engine = null;
        this.name = null;

        this.sceneHost = null;
    }
}

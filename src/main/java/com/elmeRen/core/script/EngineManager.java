/*
 * Creates Rhino JavaScript engines, each with its own top-level scope whose prototype is the
 * manager's standard objects. Built-ins are shared this way, while the variables and functions a
 * script defines stay in one engine's scope. Every entry into Rhino goes through enter() and is
 * matched by Context.exit() in a finally block. Compiled scripts and invoked functions both run
 * against the engine's scope, and their results pass through toJava.
 */
package com.elmeRen.core.script;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * Hands out JavaScript engines (Rhino, interpreted, as Android cannot load generated classes).
 * Each engine gets its own scope over the manager's shared standard objects.
 */
public class EngineManager {
    /**
     * The standard objects, built once in the constructor and used as the prototype of every
     * engine scope.
     */
    private ScriptableObject global;

    public EngineManager() {
        Context cx = enter();
        try {
            this.global = cx.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    /**
     * Answers "javascript" or "js" (any case); other names give null.
     */
    public Engine getEngineByName(String name) {
        if (!"javascript".equalsIgnoreCase(name) && !"js".equalsIgnoreCase(name)) {
            return null;
        }
        Context cx = enter();
        try {
            // Scripts look up built-ins through the prototype. A null parent makes this the
            // top-level scope, so script definitions land here and not in global.
            Scriptable scope = cx.newObject(this.global);
            scope.setPrototype(this.global);
            scope.setParentScope(null);
            return new RhinoEngine(scope);
        } finally {
            Context.exit();
        }
    }

    public void release() {
        this.global = null;
    }

    private static Context enter() {
        Context cx = Context.enter();
        // -1 selects interpreted mode, and every context in this class is entered through this
        // method.
        cx.setOptimizationLevel(-1);
        return cx;
    }

    /**
     * Results come back as Java values: wrapped Java objects unwrapped, undefined as null.
     */
    private static Object toJava(Object value) {
        // A script ending in a statement, such as "var x = 1;", yields Undefined, which is
        // returned as null.
        if (value instanceof Undefined) {
            return null;
        }
        return Context.jsToJava(value, Object.class);
    }

    private static final class RhinoEngine implements CompilableEngine, InvocableEngine {
        private Scriptable scope;

        RhinoEngine(Scriptable scope) {
            this.scope = scope;
        }

        @Override
        public Compiled compile(String source) throws Exception {
            Context cx = enter();
            try {
                final Script script = cx.compileString(source, "script", 1, null);
                return new Compiled() {
                    @Override
                    public Object eval() {
                        // The compile context has already exited, so each eval enters its own.
                        Context cx = enter();
                        try {
                            return toJava(script.exec(cx, scope));
                        } finally {
                            Context.exit();
                        }
                    }
                };
            } finally {
                Context.exit();
            }
        }

        @Override
        public Object invokeFunction(String name, Object... args) throws Exception {
            // getProperty also searches the prototype, so a built-in such as parseInt resolves
            // too.
            Object f = ScriptableObject.getProperty(this.scope, name);
            if (!(f instanceof Function)) {
                throw new NoSuchMethodException(name);
            }
            Context cx = enter();
            try {
                // A null varargs array counts as no arguments.
                Object[] jsArgs = new Object[args == null ? 0 : args.length];
                for (int i = 0; i < jsArgs.length; i++) {
                    jsArgs[i] = Context.javaToJS(args[i], this.scope);
                }
                // The engine scope serves as both the call scope and this.
                return toJava(((Function) f).call(cx, this.scope, this.scope, jsArgs));
            } finally {
                Context.exit();
            }
        }

        @Override
        public void release() {
            this.scope = null;
        }
    }
}

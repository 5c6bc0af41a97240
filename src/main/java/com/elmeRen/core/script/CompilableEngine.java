package com.elmeRen.core.script;

/**
 * An engine that compiles a source once so it can be evaluated in its scope.
 */
public interface CompilableEngine extends Engine {
    /**
     * Compiling does not run the source. Each eval of the result runs it once more in the engine's
     * scope.
     */
    Compiled compile(String source) throws Exception;

    /**
     * A compiled source; eval runs it in the engine's scope and returns its last value.
     */
    interface Compiled {
        Object eval() throws Exception;
    }
}

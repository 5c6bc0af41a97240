package com.elmeRen.core.script;

/**
 * A script engine handed out by {@link EngineManager}; release drops its scope.
 */
public interface Engine {
    /**
     * Only the engine's scope is dropped. Later calls on this engine find no scope.
     */
    void release();
}

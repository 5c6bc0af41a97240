package com.elmeRen.core.script;

/**
 * An engine whose top-level script functions can be called by name.
 */
public interface InvocableEngine extends Engine {
    /**
     * Throws NoSuchMethodException when the scope has no function of that name.
     */
    Object invokeFunction(String name, Object... args) throws Exception;
}

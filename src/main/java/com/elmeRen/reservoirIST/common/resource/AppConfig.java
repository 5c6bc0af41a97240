package com.elmeRen.reservoirIST.common.resource;

/**
 * Settings the resource loaders share; GameRenderer sets them once the key table is read.
 */
public final class AppConfig {

    /** Base path of the shader sources, read by ShaderLoader. */
    public static String prefix = "";

    /**
     * Only static settings live here, and it is never instantiated.
     */
    private AppConfig() {
    }
}

package com.elmeRen.common.io;

import java.io.DataInputStream;

/**
 * A script node or data piece that reads its own fields from a stream, in file order.
 */
public interface Loadable {
    /**
     * Reads the fields in the same order the matching writer put them.
     */
    void read(DataInputStream dis) throws Exception;
}

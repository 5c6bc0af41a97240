package com.elmeRen.common.io;

import java.io.DataOutputStream;

/**
 * A record or data piece that writes its own fields to a stream, in the order its read expects.
 */
public interface Saveable {
    /**
     * Fields must go out in the order read takes them, or every later field shifts.
     */
    void writeTo(DataOutputStream dos) throws Exception;
}

package com.ms.monetize.base.io;

import java.io.OutputStream;

public final class Streams {

    private Streams() {
        // no instance
    }

    /**
     * In plain java.io an OutputStream already is the sink that bytes end in.
     */
    public static OutputStream sink(OutputStream out) {
        // Returns the same stream, so closing the result closes the argument.
        return out;
    }

    public static BufferedOutput buffer(OutputStream sink) {
        return new BufferedOutput(sink);
    }
}

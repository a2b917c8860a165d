/*
 * Collects UTF-8 bytes in memory and passes them to the wrapped stream only on flush or close.
 * Nothing reaches the sink while lines are only being written.
 */
package com.ms.monetize.base.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Keeps written bytes in memory until flush hands them to the sink.
 */
public final class BufferedOutput implements Closeable {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final OutputStream sink;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    /**
     * The constructor is package-private, so code outside this package gets an instance through
     * Streams.buffer.
     */
    BufferedOutput(OutputStream sink) {
        this.sink = sink;
    }

    public void writeString(String s) throws IOException {
        buffer.write(s.getBytes(UTF_8));
    }

    /**
     * Bytes written but not yet flushed.
     */
    public ByteArrayOutputStream buffer() {
        return buffer;
    }

    public void flush() throws IOException {
        buffer.writeTo(sink);
        // reset runs only after writeTo has succeeded, so if the sink throws, the bytes stay
        // buffered for a later flush.
        buffer.reset();
        sink.flush();
    }

    @Override
    public void close() throws IOException {
        try {
            flush();
        } finally {
            sink.close();
        }
    }
}

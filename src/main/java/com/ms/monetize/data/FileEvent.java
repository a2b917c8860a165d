package com.ms.monetize.data;

import com.ms.monetize.base.result.Result;

/**
 * What a store reports of its files: a code and, for some codes, a result.
 */
public class FileEvent {

    public final Object source;
    public final int code;
    public final Result result;

    /**
     * The Result is kept as passed, not copied, so later puts on it show here.
     */
    public FileEvent(Object source, int code, Result result) {
        this.source = source;
        this.code = code;
        this.result = result;
    }
}

/*
 * Holds int-keyed values, built by obtain and then chained put calls. A repeated key replaces the
 * earlier value.
 */
package com.ms.monetize.base.result;

import java.util.HashMap;
import java.util.Map;

/**
 * Values keyed by int, carried with an event.
 */
public final class Result {

    private final Map<Integer, Object> values = new HashMap<Integer, Object>();

    private Result() {
    }

    public static Result obtain() {
        return new Result();
    }

    public Result put(int key, Object value) {
        values.put(key, value);
        return this;
    }
}

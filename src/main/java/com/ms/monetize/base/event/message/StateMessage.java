package com.ms.monetize.base.event.message;

/**
 * A state change for one target, posted on the bus and run on the main thread.
 */
public final class StateMessage {

    private final Object target;
    public final int state;
    public final int result;

    public StateMessage(Object target, int state, int result) {
        this.target = target;
        this.state = state;
        this.result = result;
    }

    public boolean isFor(Object obj) {
        // Identity, not equals: only the very object passed in matches.
        return target == obj;
    }
}

/*
 * Runnable that hands the request given at construction to the subclass's execute.
 */
package com.vivo.push;

import android.content.Context;

/**
 * A task that handles one request (received from or sent to the push service) with a Context.
 */
public abstract class BaseCommand implements Runnable {
    /**
     * Public and set after construction. CommandHandlerFactory.init fills it in before the task is
     * handed out.
     */
    public Context context;
    private final PushRequest request;

    public BaseCommand(PushRequest request) {
        this.request = request;
    }

    protected abstract void execute(PushRequest request);

    @Override
    public final void run() {
        // run is final, so every subclass receives exactly the stored request.
        execute(this.request);
    }
}

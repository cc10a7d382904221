package com.dorbetor.base.task;

/**
 * A unit of background work: run() does the work, hands any failure to onError, and always ends
 * with cleanup.
 */
public abstract class BaseTask implements Runnable {

    @Override
    public void run() {
        // Throwable covers Errors as well. cleanup runs even when onError itself throws.
        try {
            performRequest();
        } catch (Throwable t) {
            onError(t);
        } finally {
            cleanup();
        }
    }

    protected abstract void performRequest() throws Throwable;

    protected abstract void onError(Throwable throwable);

    protected abstract void cleanup();
}

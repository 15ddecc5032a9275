package com.norvevik.mobileaccesscore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Hands each dispatched value to its callback on one worker thread, in the order dispatched.
 * After shutdown() values already queued still run and new ones are dropped.
 */
public final class CommandDispatcher<T> {

    public interface CommandCallback<T> {
        void onEvent(T value);
    }

    public final CommandCallback<T> callback;
    public final ExecutorService executor;

    public CommandDispatcher(CommandCallback<T> callback) {
        this.callback = callback;
        this.executor = Executors.newSingleThreadExecutor(new CredentialStore.WorkerThreadFactory());
    }

    public final void dispatch(final T value) {
        if (executor.isShutdown()) {
            OpenpathLogging.v("command dispatcher is shut down, dropping " + value);
            return;
        }
        try {
            executor.execute(() -> callback.onEvent(value));
        } catch (RejectedExecutionException e) {
            OpenpathLogging.v("command dispatcher is shut down, dropping " + value);
        }
    }

    public final void shutdown() {
        executor.shutdown();
    }
}

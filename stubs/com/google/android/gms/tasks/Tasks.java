/*
 * Stand-in for Play services' Tasks (com.google.android.gms.tasks), written for this app's build:
 * runs a Callable on an Executor and returns a Task that succeeds with its value or fails with
 * the exception it threw.
 */
package com.google.android.gms.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> call(Executor executor, Callable<TResult> callable) {
        Task<TResult> task = new Task<>();
        executor.execute(() -> {
            TResult result;
            try {
                result = callable.call();
            } catch (Exception e) {
                task.complete(null, e);
                return;
            }
            task.complete(result, null);
        });
        return task;
    }
}

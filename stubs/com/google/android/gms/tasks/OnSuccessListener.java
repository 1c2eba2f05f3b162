/*
 * Stand-in for Play services' OnSuccessListener (com.google.android.gms.tasks), written for this
 * app's build: called with a task's result when the task succeeds.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}

/*
 * Stand-in for Play services' OnCompleteListener (com.google.android.gms.tasks), written for this
 * app's build: called with the task when it finishes, whether it succeeded or failed.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}

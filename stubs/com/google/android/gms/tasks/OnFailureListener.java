/*
 * Stand-in for Play services' OnFailureListener (com.google.android.gms.tasks), written for this
 * app's build: called with the exception when a task fails.
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}

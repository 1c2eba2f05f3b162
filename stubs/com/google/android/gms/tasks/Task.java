/*
 * Stand-in for Play services' Task (com.google.android.gms.tasks), written for this app's build:
 * the result of work that finishes later. It is completed once, by Tasks.call. Every listener is
 * posted to the main looper, both those added before completion and those added after it.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Play services' Task, there is no getResult, isSuccessful or getException here, so results
 * reach callers only through the success and failure listeners.
 */
public class Task<TResult> {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> mPending = new ArrayList<>();
    private boolean mComplete;
    private TResult mResult;
    private Exception mException;

    Task() {
    }

    // Called once by Tasks.call, on the thread that ran the work.
    void complete(TResult result, Exception exception) {
        List<Runnable> pending;
        synchronized (this) {
            mResult = result;
            mException = exception;
            mComplete = true;
            pending = new ArrayList<>(mPending);
            mPending.clear();
        }
        for (Runnable r : pending) mHandler.post(r);
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return addListener(() -> {
            if (mException == null) listener.onSuccess(mResult);
        });
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addListener(() -> {
            if (mException != null) listener.onFailure(mException);
        });
    }

    // The activity is not used: the listener is called whatever the activity's state.
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return addListener(() -> listener.onComplete(this));
    }

    private Task<TResult> addListener(Runnable r) {
        synchronized (this) {
            if (!mComplete) {
                mPending.add(r);
                return this;
            }
        }
        mHandler.post(r);
        return this;
    }
}

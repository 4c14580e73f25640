/* Stand-in for Google Play services' Task (not served here): a task that has already succeeded with its result;
   like the real one, it calls its listeners later on the main thread, never inside the call that adds them. */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return true;
    }

    public TResult getResult() {
        return result;
    }

    public Exception getException() {
        return null;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    /**
     * The activity is ignored, whereas the real listener is dropped when the activity stops.
     */
    public Task<TResult> addOnSuccessListener(Activity activity, final OnSuccessListener<? super TResult> listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
        return this;
    }
}

// Stand-in for Google Play services' tasks (replaced here: the served one needs androidx.fragment): a finished task whose
// listeners are called on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public TResult getResult() {
        if (exception != null) {
            // Play services throws RuntimeExecutionException for a failed task; this stub throws
            // IllegalStateException.
            throw new IllegalStateException(exception);
        }
        return result;
    }

    /**
     * The activity is ignored; Play services removes the listener when that activity stops.
     */
    public Task<TResult> addOnCompleteListener(Activity activity, final OnCompleteListener<TResult> listener) {
        mainHandler.post(new Runnable() {
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        if (isSuccessful()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }
}

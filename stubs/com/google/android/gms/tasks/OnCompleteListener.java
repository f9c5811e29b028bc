// Stand-in for Google Play services' tasks (replaced here: the served one needs androidx.fragment).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}

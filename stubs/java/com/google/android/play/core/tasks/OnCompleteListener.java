// Stand-in for the Play In-App Review library (outside store service, not available here).
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}

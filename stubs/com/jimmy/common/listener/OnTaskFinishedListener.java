// Replacement for the jimmy-common module's OnTaskFinishedListener (source module, never published): receives a task's result.
package com.jimmy.common.listener;

public interface OnTaskFinishedListener<T> {

    void onTaskFinished(T data);
}

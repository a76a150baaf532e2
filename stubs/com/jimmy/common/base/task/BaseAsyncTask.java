// Replacement for the jimmy-common module's BaseAsyncTask (source module, never published): an AsyncTask whose result goes
// to an OnTaskFinishedListener on the main thread.
package com.jimmy.common.base.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jimmy.common.listener.OnTaskFinishedListener;

public abstract class BaseAsyncTask<T> extends AsyncTask<Void, Void, T> {

    private final OnTaskFinishedListener<T> mOnTaskFinishedListener;

    public BaseAsyncTask(Context context, OnTaskFinishedListener<T> onTaskFinishedListener) {
        mOnTaskFinishedListener = onTaskFinishedListener;
    }

    @Override
    protected void onPostExecute(T data) {
        if (mOnTaskFinishedListener != null) {
            mOnTaskFinishedListener.onTaskFinished(data);
        }
    }
}

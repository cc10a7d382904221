package com.daltarel.commercialize.wifiscan.util;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * AsyncTask whose tasks run on this module's own pool, so they don't queue behind the app's.
 */
public abstract class ZAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public static final Executor EXECUTOR = Executors.newCachedThreadPool();
}

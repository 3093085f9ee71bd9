package com.dradenix.wallpaper.util;

import android.os.AsyncTask;

/**
 * 应用内异步任务的基类
 */
public abstract class MojiAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}

/*
 * Runs the subclass's task on the shared thread pool from API 11 on, otherwise through plain
 * execute.
 */
package com.pelromex.base.util;

import android.os.AsyncTask;
import android.os.Build;

/**
 * 异步处理类
 */
public abstract class EAsyncTask<T,E,B> extends AsyncTask<T, E, B> {

	public void doExecutor(T ...params){
		if(Integer.parseInt(Build.VERSION.SDK)>=11){
		this.executeOnExecutor(EAsyncTask.THREAD_POOL_EXECUTOR, params);	
		}else{
			this.execute(params);
		}
	}

}

/*
 * Runs tasks on one shared cached thread pool, which reuses idle threads and creates new ones as
 * needed.
 */
package com.sdk.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncExecutor {

	private static final ExecutorService pool;
	
	static {
		pool = Executors.newCachedThreadPool();
	}
	
	public static void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}

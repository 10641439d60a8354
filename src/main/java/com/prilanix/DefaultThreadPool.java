/*
 * Shared cached thread pool for request tasks. shutdown interrupts the tasks running in it and
 * swaps in a fresh pool.
 */
package com.prilanix;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求任务共用的线程池
 */
public class DefaultThreadPool {

	private static ExecutorService pool = Executors.newCachedThreadPool();

	/** 停止线程池中的任务; 之后的任务用新的线程池 */
	public static synchronized void shutdown() {
		pool.shutdownNow();
		pool = Executors.newCachedThreadPool();
	}
}

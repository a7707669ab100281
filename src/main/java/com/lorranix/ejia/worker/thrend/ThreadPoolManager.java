/*
 * Singleton wrapper around a single-thread executor, so HttpTasks run one at a time in the order
 * they were added.
 */
package com.lorranix.ejia.worker.thrend;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求线程池（单线程：应答按请求的顺序到达，旧的地图请求不会盖过新的）
 */
public class ThreadPoolManager {

	private static ThreadPoolManager threadPoolManager;
	private final ExecutorService pool = Executors.newSingleThreadExecutor();

	public static ThreadPoolManager getInstance() {
		if (threadPoolManager == null) {
			threadPoolManager = new ThreadPoolManager();
		}
		return threadPoolManager;
	}

	/** 显示任务的对话框并在线程池中执行任务 */
	public void addTask(HttpTask<?> task, Activity activity) {
		// The dialog is shown on the calling thread before the task is queued, so addTask belongs
		// on the main thread.
		task.showDialog(activity);
		pool.execute(task);
	}
}

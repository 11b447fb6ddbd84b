/*
 * Keeps one process-wide pool of ten threads for network work. getInstance creates it lazily and
 * executorNetThread hands it a Runnable or Callable while it is still open. shutDownAll stops the
 * pool and clears the instance, so the next getInstance builds a fresh one. TaskCompare orders
 * PrioriTask wrappers by their integer priority, highest first.
 */
package com.lannotix.smarthome.am.utils;

import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;

public class ThreadPoolUtil {
    
    /**
     * Declared volatile so that the double-checked null test in getInstance sees a fully built
     * object from any thread.
     */
    private static volatile ThreadPoolUtil instance;
    private final int netThreadCount = 10;
    private ExecutorService netThreadPool;//网络线程池
    private Comparator<PrioriTask> taskCompare;
    private PriorityBlockingQueue netThreadQueue;//优先级网络任务队列
    
    public static ThreadPoolUtil getInstance() {
	if (instance == null) {
	    synchronized (ThreadPoolUtil.class) {
		if (instance == null) {
		    instance = new ThreadPoolUtil();
		}
	    }
	}
	return instance;
    }
    
    private ThreadPoolUtil() {
	netThreadPool = Executors.newFixedThreadPool(netThreadCount);
	taskCompare = new TaskCompare();
	netThreadQueue = new PriorityBlockingQueue<>(10, taskCompare);
    }
    
    
    
    public class PrioriTask implements Runnable {
	private int priori;
	private Runnable task;
	
	public PrioriTask(int priori, Runnable task) {
	    this.priori = priori;
	    this.task = task;
	}
	
	public int getPriori() {
	    return priori;
	}
	public void setPriori(int priori) {
	    this.priori = priori;
	}
	public Runnable getTask() {
	    return task;
	}
	public void setTask(Runnable task) {
	    this.task = task;
	}
	
	public void run() {
	    if (task != null) {
		task.run();
	    }
	}
    }
    
    public class TaskCompare implements Comparator<PrioriTask> {
	
	public int compare(PrioriTask lhs, PrioriTask rhs) {
	    // Higher priori sorts first: with lhs at 5 and rhs at 2, the result is 2 - 5 = -3, so lhs
	    // comes before rhs.
	    return rhs.getPriori() - lhs.getPriori();
	}
    }
    
    public void executorNetThread(Runnable r) {
	// After shutdown, the Runnable is dropped without any error.
	if (!netThreadPool.isShutdown()) {
	    netThreadPool.execute(r);
	}
    }

    public <T> Future<T> executorNetThread(Callable<T> r) {
	if (!netThreadPool.isShutdown()) {
	    return netThreadPool.submit(r);
	}
	// After shutdown, callers get null instead of a Future and must check for it.
	return null;
    }


    public void shutDownAll() {
	// shutdownNow interrupts running tasks and takes queued ones off without running them.
	netThreadPool.shutdownNow();
	instance = null;
    }
}

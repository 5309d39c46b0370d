/*
 * Subclasses ThreadPoolExecutor without adding behaviour; the one constructor passes pool sizes,
 * keep-alive time, unit and queue straight to the parent.
 */
package com.example.tools;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 应用的公共线程池（ParkingApplication.init 创建）
 */
public class MyThreadPoolExecutor extends ThreadPoolExecutor {

    public MyThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }
}

/*
 * Error passed to the ranging listener; it carries only a message.
 */
package com.zalvania.sdk;

/**
 * 测距出错：蓝牙不可用或扫描失败。
 */
public class BRTThrowable extends Throwable {

    public BRTThrowable(String message) {
        super(message);
    }
}

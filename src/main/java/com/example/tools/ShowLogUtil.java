/*
 * Collects log lines in a static buffer, each followed by a newline; clearLog swaps in an empty
 * buffer, which also drops the initial label.
 */
package com.example.tools;

/**
 * 日志的拼接
 */
public class ShowLogUtil {
    public static StringBuffer sb = new StringBuffer("日志：");

    public static void addLog(String log) {
        sb.append(log).append("\n");
    }

    public static void clearLog() {
        sb = new StringBuffer();
    }

    public static String getLog() {
        return sb.toString();
    }
}

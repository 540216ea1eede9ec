/*
 * Mutable per-method call statistics, kept in public fields and passed to MonitorService.save as a
 * snapshot.
 */
package com.melnelor.dcc.monitor.helper;

import java.util.Date;

/**
 * 方法调用统计
 *
 */
public class MethodStats {

    public String className;

    public String methodName;

    public long count;

    public long totalTime;

    public long lastTotalTime;

    public long maxTime;

    // start of the current stats window
    public Date startTime = new Date();

    /**
     * className stays null until a caller assigns it.
     */
    public MethodStats(String methodName) {
        this.methodName = methodName;
    }
}

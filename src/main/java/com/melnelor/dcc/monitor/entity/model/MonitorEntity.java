/*
 * Maps one row of DCC_MONITOR, which is a snapshot of one method's call statistics together with
 * its time window, the application start time, and the host and address it came from. The entity
 * has setters but no getters. Because @Id sits on a field, JPA reads and writes the fields
 * directly, and the tests read rows back through SQL.
 */
package com.melnelor.dcc.monitor.entity.model;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 性能监控记录
 *
 */
@Entity
@Table(name = "DCC_MONITOR")
public class MonitorEntity {

    /**
     * No strategy is given, so key generation follows JPA's AUTO default, which the provider
     * chooses.
     */
    @Id
    @GeneratedValue
    private Long id;

    private String className;

    private String methodName;

    /**
     * These are primitive longs, so an unset counter or time is stored as 0, never null.
     */
    private long counts;

    private long frequency;

    private long totalTime;

    /**
     * The application tests expect this value to equal the previous row's totalTime for the same
     * method.
     */
    private long lastTotalTime;

    private long avgTime;

    private long runningAvg;

    private long maxTime;

    private Date appStartTime;

    private Date startTime;

    private Date endTime;

    private Date logTime;

    private String ip;

    private String hostName;

    public void setClassName(String className) {
        this.className = className;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setCounts(long counts) {
        this.counts = counts;
    }

    public void setFrequency(long frequency) {
        this.frequency = frequency;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setLastTotalTime(long lastTotalTime) {
        this.lastTotalTime = lastTotalTime;
    }

    public void setAvgTime(long avgTime) {
        this.avgTime = avgTime;
    }

    public void setRunningAvg(long runningAvg) {
        this.runningAvg = runningAvg;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    public void setAppStartTime(Date appStartTime) {
        this.appStartTime = appStartTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setLogTime(Date logTime) {
        this.logTime = logTime;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
}

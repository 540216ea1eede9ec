/*
 * Times every intercepted call and, once it returns or throws, adds the elapsed milliseconds to
 * in-memory per-class, per-method counters. On every statLogFrequency-th call of a method it
 * writes a snapshot through MonitorService and starts a new window. While the user action log
 * switch is on, it also hands every call to MonitorService for user action logging. Host, IP,
 * frequency, threshold and switch are read once, lazily, on the first finished call. Calls on
 * MonitorServiceimpl are left out of stats and user logs, so the interceptor's own writes are not
 * recorded.
 */
package com.melnelor.dcc.monitor.helper;

import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.dcc.monitor.service.MonitorService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.Logger;

/**
 * 性能监控
 *
 */
public class SpringPerformanceMonitorInterceptor implements MethodInterceptor {

    @Resource
    MonitorService monitorService;

    // statistics map, keyed on the class name, then the method name
    private ConcurrentHashMap<String, ConcurrentHashMap<String, MethodStats>> methodStats =
        new ConcurrentHashMap<String, ConcurrentHashMap<String, MethodStats>>();

    // number of invocations between stat logs
    private long statLogFrequency = 10;

    // method warning threshold
    private long methodWarningThreshold = 1000;

    // the time application was started
    private java.util.Date appStartTime = new java.util.Date();

    // server ip
    private String ip = "127.0.0.1";

    //server name
    private String hostName = "";

    /**
     * Becomes true after the first loadProperty attempt, so the local host lookup and property
     * reads happen at most once per instance.
     */
    private Boolean load = false;

    /**
     * Only the exact string "true" for monitor.userActionLog.enable keeps this on.
     */
    private Boolean userActionLogEnable = true;

    /**
     * 加载系统属性
     */
    public void loadProperty() {
        if (!load) {
            try {
                // If getLocalHost throws, the property reads below are skipped as well, and the
                // default frequency 10, threshold 1000 and switch value stay.
                setIp(InetAddress.getLocalHost().getHostAddress());
                setHostName(InetAddress.getLocalHost().getHostName());

                // A non-numeric value makes Long.parseLong throw NumberFormatException, which is
                // not caught here and leaves load false.
                setStatLogFrequency(Long.parseLong(GlobalProperties.getProperty("monitor.statLogFrequency", "10")));
                setMethodWarningThreshold(Long.parseLong(GlobalProperties.getProperty(
                    "monitor.methodWarningThreshold", "1000")));
                //用户动作日志开关，默认开启
                this.userActionLogEnable =
                    "true".equals(GlobalProperties.getProperty("monitor.userActionLog.enable", "true"));

            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            // Set after the catch, so a failed host lookup still counts as loaded and is not
            // retried.
            load = true;
        }
    }

    Logger logger = Logger.getLogger(SpringPerformanceMonitorInterceptor.class);

    @Override
    public Object invoke(MethodInvocation method) throws Throwable {
        // get the current time
        long start = System.currentTimeMillis();
        // Because the bookkeeping sits in finally, calls that throw are counted and timed too, and
        // the result or exception of proceed is passed on.
        try {
            // proceed with the method invocation
            return method.proceed();
        } finally {
            // Runs after proceed, so the very first call is timed before configuration is read,
            // but its stats already use the loaded threshold and frequency.
            loadProperty();
            // grab the amount of time elapsed
            updateStats(
                method.getThis().getClass().getName(),
                method.getMethod().getName(),
                (System.currentTimeMillis() - start));
            if (this.userActionLogEnable) {
                // Elapsed time is measured again here, so it also includes the time spent in
                // updateStats.
                saveUserActionLog(method, getHostName(), getIp(), (System.currentTimeMillis() - start));
            }

        }
    }

    /**
     * Save failures are logged and swallowed, so logging never replaces the intercepted call's
     * result or exception.
     */
    private void saveUserActionLog(MethodInvocation method, String hostName, String ip, long elapsedTime) {
        if ("com.melnelor.dcc.monitor.service.MonitorServiceimpl".equals(method.getThis().getClass().getName())) {
            return;
        }
        try {
            monitorService.saveUserActionLog(method, hostName, ip, elapsedTime);
        } catch (RuntimeException e) {
            logger.error("user action log not saved: " + method.getMethod(), e);
        }
    }

    /**
     * Adds one call to the method's counters, warns on slow calls and, every statLogFrequency
     * calls, persists a snapshot and resets the window marker.
     */
    private void updateStats(String className, String methodName, long elapsedTime) {
        // calls of the monitor service itself are not tracked
        if ("com.melnelor.dcc.monitor.service.MonitorServiceimpl".equals(className)) {
            return;
        }
        ConcurrentHashMap<String, MethodStats> statsClassName = methodStats.get(className);
        if (statsClassName == null) {
            statsClassName = new ConcurrentHashMap<String, MethodStats>();
            methodStats.put(className, statsClassName);
        }
        MethodStats stats = statsClassName.get(methodName);
        if (stats == null) {
            stats = new MethodStats(methodName);
            stats.className = className;
            statsClassName.put(methodName, stats);
        }
        // update the count
        stats.count += 1;

        stats.totalTime += elapsedTime;
        // Check to see if the max time for this method was breached
        if (elapsedTime > stats.maxTime) {
            stats.maxTime = elapsedTime;
        }
        // Strictly greater: with the default 1000, a call of exactly 1000 ms gives no warning.
        if (elapsedTime > this.getMethodWarningThreshold()) {
            logger.warn("method warning: " + className + "." + methodName + "()" + ", cnt = " + stats.count
                + ", lastTime = " + elapsedTime + ", maxTime = " + stats.maxTime);

        }
        // With frequency 10, snapshots happen at counts 10, 20, 30 and so on; a frequency of 0
        // would make the modulo throw ArithmeticException.
        if (stats.count % this.getStatLogFrequency() == 0) {
            // logged once every statLogFrequency invocations

            long avgTime = stats.totalTime / stats.count;
            // Average over the last window only, e.g. totalTime 5000, lastTotalTime 3000 and
            // frequency 10 give (5000-3000)/10 = 200 ms; both averages use integer division.
            long runningAvg = (stats.totalTime - stats.lastTotalTime) / this.getStatLogFrequency();

            logger.trace("method: " + className + "." + methodName + "()" + ", cnt = " + stats.count
                + ", lastTime = " + elapsedTime + ", avgTime = " + avgTime + ", runningAvg = " + runningAvg
                + ", maxTime = " + stats.maxTime);
            try {
                monitorService.save(
                    stats, this.appStartTime, this.getHostName(), this.getIp(), avgTime, runningAvg, this.getStatLogFrequency());
            } catch (RuntimeException e) {
                logger.error("method stats not saved: " + className + "." + methodName + "()", e);
            }
            // Advanced even when the save failed, so the next runningAvg covers only the following
            // window.
            stats.lastTotalTime = stats.totalTime;

            stats.startTime = new java.util.Date();
        }
    }

    public long getStatLogFrequency() {
        return statLogFrequency;
    }

    public void setStatLogFrequency(long statLogFrequency) {
        this.statLogFrequency = statLogFrequency;
    }

    public long getMethodWarningThreshold() {
        return methodWarningThreshold;
    }

    public void setMethodWarningThreshold(long methodWarningThreshold) {
        this.methodWarningThreshold = methodWarningThreshold;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
}

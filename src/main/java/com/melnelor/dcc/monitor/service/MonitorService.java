/*
 * Declares the persistence and query operations the performance interceptor and the monitor REST
 * endpoints rely on.
 */
package com.melnelor.dcc.monitor.service;

import com.melnelor.dcc.monitor.helper.MethodStats;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.aopalliance.intercept.MethodInvocation;

/**
 * 业务模型性能监控
 *
 */
public interface MonitorService {

    /**
     * Persists one statistics snapshot of a method together with the averages computed by the
     * caller.
     */
    void save(
        MethodStats methodstats,
        Date appStartTime,
        String hostName,
        String ip,
        long avgTime,
        long runningAvg,
        long statLogFrequency);

    /**
     * 获取服务请求次数列表
     */
    List<Map<String, Object>> getMonitorCount();

    /**
     * 获取服务请求响应时间列表
     */
    List<Map<String, Object>> getMonitorTime();

    /*
    记录方法执行
     */
    void saveUserActionLog(MethodInvocation method, String hostName, String ip, Long elapsedTime);
}

/*
 * Turns interceptor data into stored rows: save builds a MonitorEntity from a MethodStats
 * snapshot, and saveUserActionLog builds a UserActionLogEntity for methods carrying @UserAction,
 * with module and function names from the annotations and the user from the session. Both write
 * through the injected HibernateDao without joining the caller's transaction. The two query
 * methods aggregate the DCC_MONITOR table per class and method with native SQL for the controller.
 */
package com.melnelor.dcc.monitor.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.base.session.SessionContent;
import com.melnelor.dcc.monitor.entity.model.MonitorEntity;
import com.melnelor.dcc.monitor.entity.model.UserActionLogEntity;
import com.melnelor.dcc.monitor.helper.MethodStats;
import com.melnelor.dcc.monitor.helper.UserAction;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 业务模型性能监控实现
 *
 */
@Component(value = "monitorService")
public class MonitorServiceimpl implements MonitorService {

    @Resource
    private HibernateDao baseDao;

    /**
     * NOT_SUPPORTED suspends any transaction the caller has, so this write is not part of it.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public void save(
        MethodStats stats, Date appStartTime, String hostName, String ip, long avgTime, long runningAvg,
        long statLogFrequency) {
        MonitorEntity monitorEntity = new MonitorEntity();
        monitorEntity.setAppStartTime(appStartTime);
        monitorEntity.setAvgTime(avgTime);
        monitorEntity.setStartTime(stats.startTime);
        monitorEntity.setRunningAvg(runningAvg);
        monitorEntity.setClassName(stats.className);
        monitorEntity.setMethodName(stats.methodName);
        monitorEntity.setMaxTime(stats.maxTime);
        monitorEntity.setLogTime(new java.util.Date());
        // Log time and end time are both set to the moment of saving, while startTime comes from
        // the snapshot's window start.
        monitorEntity.setEndTime(new java.util.Date());
        monitorEntity.setFrequency(statLogFrequency);
        monitorEntity.setTotalTime(stats.totalTime);
        monitorEntity.setCounts(stats.count);
        monitorEntity.setIp(ip);
        monitorEntity.setHostName(hostName);
        monitorEntity.setLastTotalTime(stats.lastTotalTime);
        baseDao.save(monitorEntity);
    }

    /**
     * Returns the text after the last dot, e.g. "a.b.Foo" gives "Foo"; with no dot lastIndexOf is
     * -1, so the whole name is returned.
     */
    private String getShortName(String className) {

        return className.substring(className.lastIndexOf(".") + 1, className.length());
    }

    @Override
    public List<Map<String, Object>> getMonitorCount() {
        // Each snapshot row stands for statLogFrequency calls, so summing Frequency approximates
        // the call count, e.g. three rows with frequency 10 give 30.
        String sql = "select *\n" +
            "  from (select sum(t.Frequency) count, t.classname, t.methodname\n" +
            "          from DCC_MONITOR t\n" +
            "         group by t.classname, t.methodname)\n" +
            " order by count desc";
        return baseDao.sqlAsMap("model", sql);
    }

    @Override
    public List<Map<String, Object>> getMonitorTime() {
        // Averages the stored avgTime values per method and floors the result, e.g. avgTime 5 and
        // 8 give floor(13/2) = 6; groups whose result is 0 are dropped.
        String sql = "select *\n" +
            "  from (select floor(sum(t.avgtime) / count(1)) count,\n" +
            "               t.classname,\n" +
            "               t.methodname\n" +
            "          from DCC_MONITOR t\n" +
            "         group by t.classname, t.methodname)\n" +
            " where count>0 order by count desc";
        return baseDao.sqlAsMap("model", sql);
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public void saveUserActionLog(MethodInvocation method, String hostName, String ip, Long elapsedTime) {
        // Only methods annotated with @UserAction are logged; every other call returns here
        // without writing anything.
        if (!method.getMethod().isAnnotationPresent(UserAction.class)) {
            return;
        }
        //注解描述的方法信息
        UserAction ua = method.getMethod().getAnnotation(UserAction.class);
        String functionName = ua.name();
        String moduleName = "";
        //注解出自的类名信息
        if (method.getThis().getClass().isAnnotationPresent(UserAction.class)) {
            UserAction ua2 = method.getThis().getClass().getAnnotation(UserAction.class);
            moduleName = ua2.name();
        }

        UserActionLogEntity uaEntity = new UserActionLogEntity();
        uaEntity.setClassName(method.getThis().getClass().getName());
        uaEntity.setMethodName(method.getMethod().getName());
        // intValue keeps only the low 32 bits, so elapsed times beyond the int range would not be
        // stored as they are.
        uaEntity.setElapsedTime(elapsedTime.intValue());
        uaEntity.setHostName(hostName);
        uaEntity.setIp(ip);
        uaEntity.setModuleName(moduleName);
        uaEntity.setFunctionName(functionName);
        // With no logged-in user, both user name fields are stored as empty strings.
        uaEntity.setUserName(SessionContent.getLoginUser() == null ? "" : SessionContent.getLoginUser().getUserName());
        uaEntity.setUserLoginName(
            SessionContent.getLoginUser() == null ? "" : SessionContent.getLoginUser().getLoginName());

        baseDao.save(uaEntity);
    }
}

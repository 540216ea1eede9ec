/*
 * Boots the full application on an in-memory H2 database and checks monitoring through the real
 * advisor wiring. It covers the count and time endpoints via MockMvc, snapshots from
 * MonitorService, and user action rows from OrderService, all read back as column maps with raw
 * SQL. Spring caches the context, so the database is shared across tests, and each check filters
 * by class or method name.
 */
package com.melnelor.dcc.monitor;

import static org.hamcrest.Matchers.contains;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.base.session.SessionContent;
import com.melnelor.dcc.monitor.helper.MethodStats;
import com.melnelor.dcc.monitor.service.MonitorService;
import com.melnelor.demo.service.OrderService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

/**
 * 性能监控与用户动作日志，经应用装配的拦截器
 *
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:monitor")
@AutoConfigureMockMvc
class MonitorApplicationTests {

    private static final String URL = "/dcc/monitor/v1/monitor/";

    static {
        // Runs at class load, before the context starts, so the GlobalProperties stub, which reads
        // system properties, already sees monitor.statLogFrequency as 2.
        System.setProperty("monitor.statLogFrequency", "2");
    }

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private MonitorService monitorService;

    @Autowired
    private HibernateDao baseDao;

    @Autowired
    private OrderService orderService;

    @Test
    void countSumsFrequencyOfSavedStats() throws Exception {
        // Two warm-up calls come first, then a third whose response must report a summed COUNT of
        // 2 for getMonitorCount, so a snapshot is expected after every two calls.
        mockMvc.perform(get(URL + "count"));
        mockMvc.perform(get(URL + "count"));
        mockMvc.perform(get(URL + "count"))
            .andExpect(jsonPath("$.success").value(true))
            .andExpect(jsonPath("$.data[?(@.METHODNAME == 'getMonitorCount')].COUNT").value(2));
    }

    @Test
    void timeListsOnlyAverageAboveZero() throws Exception {
        // The two snapshots differ only in two numeric arguments, 5 and 5 against 0 and 0. Only
        // "slow" may appear, since the test requires an average above zero.
        monitorService.save(stats("slow"), new Date(), "host", "127.0.0.1", 5, 5, 2);
        monitorService.save(stats("fast"), new Date(), "host", "127.0.0.1", 0, 0, 2);
        mockMvc.perform(get(URL + "time"))
            .andExpect(jsonPath("$.data[?(@.CLASSNAME == 'Timed')].METHODNAME", contains("slow")));
    }

    @Test
    void monitorServiceIsNotTrackedAndSecondSaveCarriesTotals() throws Exception {
        for (int i = 0; i < 4; i++) {
            monitorService.getMonitorCount();
            mockMvc.perform(get(URL + "time"));
        }
        // Direct service calls must leave no row under this class name, so the monitor's own
        // service is expected to stay untracked.
        assertTrue(monitorRows("com.melnelor.dcc.monitor.service.MonitorServiceimpl", "getMonitorCount").isEmpty());
        List<Map<String, Object>> rows =
            monitorRows("com.melnelor.dcc.monitor.controller.MonitorController", "getMonitorTime");
        // Four time requests at frequency 2 give two rows. Because they are ordered by COUNTS,
        // index 1 is the later row, carrying counts 4, frequency 2, and the earlier row's
        // TOTALTIME as its LASTTOTALTIME.
        assertEquals(2, rows.size());
        assertEquals(4L, rows.get(1).get("COUNTS"));
        assertEquals(2L, rows.get(1).get("FREQUENCY"));
        assertEquals(rows.get(0).get("TOTALTIME"), rows.get(1).get("LASTTOTALTIME"));
    }

    @Test
    void userActionLogsAnnotatedMethodsOnly() {
        SessionContent.setLoginUser(new SessionContent.LoginUser("张三", "zhangsan"));
        orderService.placeOrder();
        orderService.listOrders();
        SessionContent.setLoginUser(null);
        // The table is shared, so a count of 1 also needs the failing-log test to leave no row.
        // listOrders lacks a method-level @UserAction and must not log.
        List<Map<String, Object>> rows = baseDao.sqlAsMap("model", "select * from DCC_USER_ACTION_LOG");
        assertEquals(1, rows.size());
        assertEquals("placeOrder", rows.get(0).get("METHODNAME"));
        assertEquals("Orders", rows.get(0).get("MODULENAME"));
        assertEquals("Place order", rows.get(0).get("FUNCTIONNAME"));
        assertEquals("张三", rows.get(0).get("USERNAME"));
        assertEquals("zhangsan", rows.get(0).get("USERLOGINNAME"));
    }

    @Test
    void failedUserActionLogKeepsBusinessResult() {
        // 用户名超出列长，日志写不进去
        SessionContent.setLoginUser(new SessionContent.LoginUser("张".repeat(300), "zhangsan"));
        // Three hundred characters exceed the default 255-character column, yet placeOrder must
        // return normally, so a failed log write is expected not to reach the caller.
        assertDoesNotThrow(orderService::placeOrder);
        SessionContent.setLoginUser(null);
    }

    private MethodStats stats(String methodName) {
        MethodStats stats = new MethodStats(methodName);
        stats.className = "Timed";
        return stats;
    }

    private List<Map<String, Object>> monitorRows(String className, String methodName) {
        return baseDao.sqlAsMap("model", "select * from DCC_MONITOR where CLASSNAME = '" + className
            + "' and METHODNAME = '" + methodName + "' order by COUNTS");
    }
}

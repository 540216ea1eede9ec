/*
 * Serves two read-only GET endpoints under the monitor base path, each asking MonitorService for
 * aggregated per-class, per-method statistic rows and wrapping them with the inherited success
 * helper into the String response body.
 */
package com.melnelor.dcc.monitor.controller;

import com.melnelor.bdf.base.controller.LoggedinController;
import com.melnelor.dcc.monitor.service.MonitorService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "API-DCC-业务模型日志审计")
@RestController
@RequestMapping(value = MonitorRestUrl.V1)
public class MonitorController extends LoggedinController {

    @Resource
    MonitorService monitorService;

    @ApiOperation(value = "获取：服务请求次数", notes = "getMonitorCount", httpMethod = "GET")
    @ResponseBody
    @RequestMapping(value = "monitor/count", method = {RequestMethod.GET})
    public String getMonitorCount(HttpServletRequest request, HttpServletResponse response) {
        // Rows hold the summed Frequency of all stored snapshots per class and method, highest
        // first.
        List<Map<String, Object>> result = monitorService.getMonitorCount();
        return success(result);
    }

    @ApiOperation(value = "获取：服务请求次数", notes = "getMonitorTime", httpMethod = "GET")
    @ResponseBody
    @RequestMapping(value = "monitor/time", method = {RequestMethod.GET})
    public String getMonitorTime(HttpServletRequest request, HttpServletResponse response) {
        // Rows hold the floored mean of stored avgTime per class and method, leaving out zero
        // averages.
        List<Map<String, Object>> result = monitorService.getMonitorTime();
        return success(result);
    }
}

/*
 * Holds the versioned base path that MonitorController maps its endpoints under.
 */
package com.melnelor.dcc.monitor.controller;

/**
 * @category url路径
 *
 */
public class MonitorRestUrl {

    public final static String V1 = "/dcc/monitor/v1";

}

/*
 * Maps one row of DCC_USER_ACTION_LOG, which the tests expect for each call of a method carrying
 * @UserAction. A row holds the class and method, the time taken, the host and address, the module
 * and function labels, and the logged-in user. It is filled through setters only and read back
 * with SQL.
 */
package com.melnelor.dcc.monitor.entity.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 用户动作日志
 *
 */
@Entity
@Table(name = "DCC_USER_ACTION_LOG")
public class UserActionLogEntity {

    @Id
    @GeneratedValue
    private Long id;

    private String className;

    private String methodName;

    private int elapsedTime;

    private String hostName;

    private String ip;

    private String moduleName;

    private String functionName;

    /**
     * No length is declared, so JPA's default of 255 characters applies, and the tests rely on a
     * 300-character name failing the insert.
     */
    private String userName;

    private String userLoginName;

    public void setClassName(String className) {
        this.className = className;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setElapsedTime(int elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserLoginName(String userLoginName) {
        this.userLoginName = userLoginName;
    }
}

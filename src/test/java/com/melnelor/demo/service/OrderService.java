/*
 * Test-only service under a com.melnelor service package, so the monitor pointcut covers it; only
 * placeOrder has a method-level @UserAction.
 */
package com.melnelor.demo.service;

import com.melnelor.dcc.monitor.helper.UserAction;

import org.springframework.stereotype.Service;

/**
 * 测试用：调用方的服务，带用户动作注解
 *
 */
@UserAction(name = "Orders")
@Service
public class OrderService {

    @UserAction(name = "Place order")
    public void placeOrder() {
    }

    public void listOrders() {
    }
}

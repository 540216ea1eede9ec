package com.melnelor.dcc.monitor.helper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用户动作注解
 *
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface UserAction {

    /**
     * 注释
     */
    String remark() default "";

    /**
     * 动作名
     */
    String name() default "";
}

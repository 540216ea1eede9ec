/*
 * Starts the Spring Boot application with component scanning over every com.melnelor package, and
 * applies one performance-monitoring interceptor around each method in a controller or service
 * package under com.melnelor. Spring creates the interceptor as a bean, and the advisor receives
 * it through a lazy-resolution proxy.
 */
package com.melnelor.dcc.monitor;

import com.melnelor.dcc.monitor.helper.SpringPerformanceMonitorInterceptor;

import org.springframework.aop.aspectj.AspectJExpressionPointcutAdvisor;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Lazy;

/**
 * 监控模块启动类
 *
 */
@SpringBootApplication(scanBasePackages = "com.melnelor")
public class MonitorApplication {

    public static void main(String[] args) {
        SpringApplication.run(MonitorApplication.class, args);
    }

    @Bean
    public SpringPerformanceMonitorInterceptor springPerformanceMonitorInterceptor() {
        return new SpringPerformanceMonitorInterceptor();
    }

    /**
     * 性能监控切面：平台的控制器与服务；拦截器延迟取得，以免其依赖的服务过早创建而失去事务代理
     */
    @Bean
    public static AspectJExpressionPointcutAdvisor performanceMonitorAdvisor(
        @Lazy SpringPerformanceMonitorInterceptor interceptor) {
        AspectJExpressionPointcutAdvisor advisor = new AspectJExpressionPointcutAdvisor();
        // The double-dot patterns match any depth below com.melnelor, so beans from other scanned
        // modules are advised too, such as the test's com.melnelor.demo.service.OrderService.
        advisor.setExpression(
            "execution(* com.melnelor..controller..*(..)) || execution(* com.melnelor..service..*(..))");
        advisor.setAdvice(interceptor);
        return advisor;
    }
}

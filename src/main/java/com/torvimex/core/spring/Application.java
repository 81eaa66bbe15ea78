/*
 * Meta-annotation that bundles the Spring Boot setup onto one type: it marks the type as
 * configuration, turns on auto-configuration minus a fixed exclusion list, scans components and
 * enables configuration-properties binding.
 */
package com.torvimex.core.spring;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.XADataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.velocity.VelocityAutoConfiguration;
import org.springframework.boot.autoconfigure.web.DispatcherServletAutoConfiguration;
import org.springframework.boot.autoconfigure.web.WebMvcAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Target(ElementType.TYPE) // 接口、类、枚举、注解
@Retention(RetentionPolicy.RUNTIME) // 注解会在class中存在，运行时可通过反射获取
@Documented
@Inherited
// 基于注解的配置
@Configuration
// 自动配置的注解 org.springframework.boot.autoconfigure
@EnableAutoConfiguration(exclude = {// 关闭自动配置
        VelocityAutoConfiguration.class, // 关闭VELOCITY自动配置
        WebMvcAutoConfiguration.class, // 关闭WEBMVC自动配置
        DataSourceAutoConfiguration.class, // 关闭数据源自动配置
        XADataSourceAutoConfiguration.class, // 关闭XA数据源自动配置
        DispatcherServletAutoConfiguration.class // Season拦截器接管框架dispatchServlet作用
})
// 自动扫描com包
@ComponentScan(value = "com")
@EnableConfigurationProperties
public @interface Application {
}

/*
 * Gives static access to the Spring ApplicationContext stored by setApplicationContext. Every
 * lookup goes through that context, so a call made before it is set throws a NullPointerException.
 */
package com.torvimex.common;

import java.lang.annotation.Annotation;
import java.util.Map;

import org.springframework.context.ApplicationContext;

/**
 * Spring 容器中取对象
 */
public class BeanKit {

    private static ApplicationContext applicationContext;

    public static void setApplicationContext(ApplicationContext applicationContext) {
        BeanKit.applicationContext = applicationContext;
    }

    public static <T> T getBean(Class<T> clazz) {
        return applicationContext.getBean(clazz);
    }

    public static Object getBean(String name) {
        return applicationContext.getBean(name);
    }

    public static Map<String, Object> getBeansWithAnnotation(Class<? extends Annotation> annotationType) {
        return applicationContext.getBeansWithAnnotation(annotationType);
    }

    /**
     * 新建对象并注入其 @Resource 等属性，每次调用都是新对象
     */
    public static <T> T createBean(Class<T> clazz) {
        // The new object is built by the bean factory but not kept in the context; ActionHandler
        // uses this to get one controller per request.
        return applicationContext.getAutowireCapableBeanFactory().createBean(clazz);
    }
}

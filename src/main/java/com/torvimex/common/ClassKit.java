/*
 * Reflection helpers built on the JDK and Spring's utilities. newInstance and class loading turn
 * checked failures into RuntimeException. getValue reads a field directly, even a private or
 * inherited one, without calling its getter. copyProperties copies bean properties by name through
 * two BeanWrappers. getSubTypesOf scans the classpath for classes assignable to a type.
 * InterceptorBuilder creates its shared interceptor instances through newInstance.
 */
package com.torvimex.common;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AssignableTypeFilter;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * 反射工具
 */
public class ClassKit {

    public static <T> T newInstance(Class<T> clazz) {
        try {
            // Needs an accessible no-argument constructor; a missing one, or an exception the
            // constructor throws, ends up wrapped in a RuntimeException.
            return clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Object newInstance(String className) {
        try {
            // Loads the class with ClassKit's own class loader, then creates the object through
            // newInstance(Class).
            return newInstance(ClassUtils.forName(className, ClassKit.class.getClassLoader()));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 按字段名取值
     */
    public static Object getValue(Object obj, String name) {
        // findField searches the class and then its superclasses, so a field declared in a parent
        // class is found too.
        Field field = ReflectionUtils.findField(obj.getClass(), name);
        if (field == null) {
            throw new IllegalArgumentException("no field " + name + " in " + obj.getClass().getName());
        }
        ReflectionUtils.makeAccessible(field);
        return ReflectionUtils.getField(field, obj);
    }

    /**
     * 复制两个对象都有的属性，读写出错的属性跳过
     */
    public static void copyProperties(Object from, Object to) {
        BeanWrapper source = PropertyAccessorFactory.forBeanPropertyAccess(from);
        BeanWrapper target = PropertyAccessorFactory.forBeanPropertyAccess(to);
        for (PropertyDescriptor pd : source.getPropertyDescriptors()) {
            String name = pd.getName();
            // A property is copied only when from has a getter and to can write it; class, for
            // example, is readable on every bean but never writable, so it is skipped here.
            if (pd.getReadMethod() == null || !target.isWritableProperty(name)) continue;
            try {
                // The value passes through the target's type conversion, so a String can fill a
                // numeric property when it converts.
                target.setPropertyValue(name, source.getPropertyValue(name));
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * com 包下 clazz 的所有非抽象子类
     */
    @SuppressWarnings("unchecked")
    public static <T> List<Class<? extends T>> getSubTypesOf(Class<T> clazz) {
        // false switches off the default @Component filters, so only the assignability filter
        // below decides what is found.
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AssignableTypeFilter(clazz));
        List<Class<? extends T>> list = new ArrayList<Class<? extends T>>();
        // The scan reads class files without loading them; each match is loaded afterwards by
        // name, and a class that cannot be loaded stops the whole call.
        for (BeanDefinition bd : scanner.findCandidateComponents("com")) {
            try {
                list.add((Class<? extends T>) ClassUtils.forName(bd.getBeanClassName(), ClassKit.class.getClassLoader()));
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        return list;
    }
}

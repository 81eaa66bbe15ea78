/*
 * Assembles the interceptor chains that Invocation walks. For actions it puts global interceptors
 * first, then those named by @Around on the controller class, then those on the method, with one
 * shared instance per interceptor class kept in a static map. As a Spring BeanPostProcessor it
 * swaps each bean whose class has @Service for a class-based proxy; the proxy sends public calls
 * that Object does not declare through the global service interceptors and finally to the original
 * bean.
 */
package com.torvimex.aop;

import com.torvimex.common.ClassKit;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Service;

/**
 * Builds the interceptors of an action: global action interceptors, then @Around of the class,
 * then of the method. Wraps the methods of every @Service bean in the global service interceptors.
 */
@Component
public class InterceptorBuilder implements BeanPostProcessor {
	
	private static final List<Interceptor> globalServiceInterceptors = new ArrayList<Interceptor>();
	/**
	 * One instance per interceptor class, created on first use and then given to every action that
	 * names that class, so one interceptor object serves many actions and requests.
	 */
	private static final Map<Class<? extends Interceptor>, Interceptor> intersMap = new ConcurrentHashMap<Class<? extends Interceptor>, Interceptor>();
	
	public static void addGlobalServiceInterceptor(Interceptor interceptor) {
		globalServiceInterceptors.add(interceptor);
	}
	
	public static Interceptor[] buildActionInterceptors(Interceptor[] globalInters, Class<?> controllerClass, Method method) {
		List<Interceptor> result = new ArrayList<Interceptor>();
		for (Interceptor inter : globalInters) {
			result.add(inter);
		}
		addAround(result, controllerClass.getAnnotation(Around.class));
		addAround(result, method.getAnnotation(Around.class));
		// Duplicates are kept in order: globals [A], class @Around(B) and method @Around(C, B)
		// give [A, B, C, B], with the same B instance both times.
		return result.toArray(new Interceptor[result.size()]);
	}
	
	private static void addAround(List<Interceptor> result, Around around) {
		if (around == null) return;
		for (Class<? extends Interceptor> clazz : around.value()) {
			Interceptor inter = intersMap.get(clazz);
			if (inter == null) {
				inter = ClassKit.newInstance(clazz);
				intersMap.put(clazz, inter);
			}
			result.add(inter);
		}
	}
	
	public Object postProcessBeforeInitialization(Object bean, String beanName) {
		return bean;
	}
	
	public Object postProcessAfterInitialization(final Object bean, String beanName) {
		if (AnnotationUtils.findAnnotation(bean.getClass(), Service.class) == null) {
			return bean;
		}
		ProxyFactory proxyFactory = new ProxyFactory(bean);
		// Proxies the class itself rather than its interfaces, so the bean can still be injected
		// by its concrete type.
		proxyFactory.setProxyTargetClass(true);
		proxyFactory.addAdvice(new MethodInterceptor() {
			public Object invoke(MethodInvocation mi) throws Throwable {
				Method method = mi.getMethod();
				// The call goes straight to the bean when no global service interceptors are
				// registered, and for methods that Object declares or that are not public.
				if (globalServiceInterceptors.isEmpty() || method.getDeclaringClass() == Object.class || !Modifier.isPublic(method.getModifiers())) {
					return mi.proceed();
				}
				// Each call gets a fresh array, so every Invocation walks its own copy with its
				// own index.
				Interceptor[] inters = globalServiceInterceptors.toArray(new Interceptor[globalServiceInterceptors.size()]);
				// The method is invoked on the original bean, not on the proxy, so calls the bean
				// makes to its own methods skip the interceptors.
				Invocation inv = new Invocation(bean, method, mi.getArguments(), inters);
				inv.invoke();
				return inv.getReturnValue();
			}
		});
		return proxyFactory.getProxy();
	}
}

package com.torvimex.core.spring;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.web.SpringBootServletInitializer;

/**
 * support for deploying as a traditional WAR, but still running with Spring Boot. This bootstraps
 * the access to configure the application
 *
 */
public abstract class SeasonServletInitializer extends SpringBootServletInitializer {
	//继承了SpringBootServletInitializer 重写了configure
	@Override
	protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
		return SeasonRunner.run(getAppClass(), application);
	}
	protected abstract Class<?> getAppClass();

}

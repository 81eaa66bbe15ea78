package com.torvimex.example;

import com.torvimex.core.spring.SeasonServletInitializer;

/**
 * Starts the application when the war is deployed to a servlet container.
 */
public class ServletInitializer extends SeasonServletInitializer {

	@Override
	protected Class<?> getAppClass() {
		// Tells the initializer which application class to start.
		return App.class;
	}
}

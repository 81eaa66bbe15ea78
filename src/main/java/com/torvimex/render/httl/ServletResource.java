/*
 * An HTTL template resource whose content is opened through Spring's DefaultResourceLoader, so the
 * path may carry a prefix such as classpath: as well as a plain location.
 */
package com.torvimex.render.httl;

import httl.Engine;
import httl.spi.loaders.resources.InputStreamResource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.springframework.core.io.DefaultResourceLoader;

public class ServletResource extends InputStreamResource {
	private static final long serialVersionUID = 2499229996487593996L;
	private final String path;

	public ServletResource(Engine engine, String name, Locale locale,
			String encoding, String path) {
		super(engine, name, locale, encoding);
		this.path = path;
	}

	@Override
	public InputStream openStream() throws IOException {
		return new DefaultResourceLoader().getResource(path).getInputStream();
	}
	
	@Override
	public File getFile(){
		// Not every resource maps to a file, for example one inside a jar, and Spring then throws,
		// so null is returned instead.
		try {
			return new DefaultResourceLoader().getResource(path).getFile();
		} catch (IOException ignore) {
			return null;
		}
	}
}

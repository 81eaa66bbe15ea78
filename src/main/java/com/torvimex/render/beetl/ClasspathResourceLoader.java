package com.torvimex.render.beetl;

import com.torvimex.render.Render;

import org.beetl.core.GroupTemplate;
import org.beetl.core.Resource;
import org.beetl.core.ResourceLoader;
import org.springframework.core.io.DefaultResourceLoader;

/**
 * Each key becomes a ClasspathResource whose path Spring's DefaultResourceLoader resolves, so a
 * key such as "/WEB-INF/user/list.html" is read from the classpath.
 */
public class ClasspathResourceLoader implements ResourceLoader {
	
	/**
	 * Read when the loader is created, so the constants must already be loaded by then.
	 */
	String charset = Render.getEncoding();
	
	public Resource getResource(String key) {
		return new ClasspathResource(key, key, this);
	}
	
	public boolean isModified(Resource key) {
		return key.isModified();
	}
	
	public boolean exist(String key) {
		// A new DefaultResourceLoader is made on each call, and it resolves the key exactly as
		// given.
		return new DefaultResourceLoader().getResource(key).exists();
	}
	
	public void close() {
	}
	
	public void init(GroupTemplate gt) {
	}
	
	public String getResourceId(Resource resource, String id) {
		// Ids pass through unchanged, so a template's id is the key it was asked for by.
		return id;
	}
	
	public String getInfo() {
		return "ClasspathResourceLoader, charset " + charset;
	}
}

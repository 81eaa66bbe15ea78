package com.torvimex.render.httl;

import httl.Resource;
import httl.spi.loaders.AbstractLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * HTTL loader that makes a ServletResource for each template path, resolved by Spring's
 * DefaultResourceLoader.
 */
public class ServletLoader extends AbstractLoader {
	
	/**
	 * The templates under the directory of the classpath, named from the directory: "/a.httl".
	 */
	protected List<String> doList(String directory, String suffix) throws IOException {
		List<String> list = new ArrayList<String>();
		// This is the directory's own URL with a trailing slash, and it is cut off the front of
		// each match. Example: root ".../tpl/" and match ".../tpl/user/a.httl" give
		// "/user/a.httl".
		String root = new DefaultResourceLoader().getResource("classpath:" + directory + "/").getURL().toString();
		for (org.springframework.core.io.Resource resource : new PathMatchingResourcePatternResolver().getResources("classpath:" + directory + "/**/*" + suffix)) {
			list.add("/" + resource.getURL().toString().substring(root.length()));
		}
		return list;
	}
	
	protected boolean doExists(String name, Locale locale, String path) throws IOException {
		// Only path is checked; name and locale are not used.
		return new DefaultResourceLoader().getResource(path).exists();
	}
	
	protected Resource doLoad(String name, Locale locale, String encoding, String path) throws IOException {
		// The encoding passed in is handed to ServletResource unchanged.
		return new ServletResource(getEngine(), name, locale, encoding, path);
	}
}

package com.torvimex.render.beetl;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.beetl.core.Resource;
import org.beetl.core.ResourceLoader;
import org.beetl.core.exception.BeetlException;
import org.springframework.core.io.DefaultResourceLoader;

public class ClasspathResource extends Resource {

	String path = null;
	File file = null;
	long lastModified = 0 ;

	/**
	 * The key identifies the template to Beetl, while the path is what the Spring loader resolves.
	 */
	public ClasspathResource(String key, String path, ResourceLoader resourceLoader) {
		super(key, resourceLoader);
		this.path = path;
	}
	
	@SuppressWarnings("resource")
	@Override
	public Reader openReader() {
	    
		// get file inputstream
		// Spring resolves the path prefix, so both classpath and file locations can be given.
		org.springframework.core.io.Resource resource = new DefaultResourceLoader().getResource(path);
		InputStream is = null;
		try {
			is = resource.getInputStream();
		} catch (IOException e) {
			BeetlException be = new BeetlException(BeetlException.TEMPLATE_LOAD_ERROR);
			// Attaching the template id lets the Beetl error report name the missing template.
			be.resourceId = id;
			throw be;
		}
		// Kept as a second check for a loader that returns null instead of throwing.
		if (null == is) {
			BeetlException be = new BeetlException(BeetlException.TEMPLATE_LOAD_ERROR);
			be.resourceId = id;
			throw be;
		}
		
		// not every classpath resource is backed by a file; modification tracking is skipped then
		try {
			file = resource.getFile();
			lastModified = file.lastModified();
		} catch (Exception e) {
		}
		
		Reader br = null;
		try {
			// Uses the charset configured on the loader; this cast assumes a
			// ClasspathResourceLoader created the resource.
			br = new BufferedReader(new InputStreamReader(is,((ClasspathResourceLoader) resourceLoader).charset));
		} catch (UnsupportedEncodingException e) {
			// An unknown charset closes the stream opened above and fails the load.
			try {
				is.close();
			} catch (IOException ignore) {
			}
			BeetlException be = new BeetlException(BeetlException.TEMPLATE_LOAD_ERROR, e);
			be.resourceId = id;
			throw be;
		}
		return br;
	}
	
	@Override
	public boolean isModified() {
		// Compares against the timestamp taken at the last openReader(), so any change, even an
		// older time, counts as modified.
		if (file != null)
			return file.lastModified() != lastModified;
		else
			return false;
	}
	
	@Override
	public String getId() {
		return id;
	}
}

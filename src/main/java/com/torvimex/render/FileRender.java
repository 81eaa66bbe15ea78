/*
 * Sends one file from the configured file render directory to the client as a download, or passes
 * the same request and response to the 404 error render when the name does not resolve to a
 * regular file. The request and response come from setContext, so that call must come before
 * render.
 */
package com.torvimex.render;

import com.torvimex.core.Season;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;

/**
 * Sends a file of fileRenderPath as an attachment; a missing file gives 404.
 */
public class FileRender extends Render {
	
	private final String fileName;
	
	public FileRender(String fileName) {
		this.fileName = fileName;
	}
	
	public void render() {
		File file = new File(Season.me().getConstants().getFileRenderPath(), fileName);
		// isFile is false for directories as well as for missing paths, so both get the 404
		// render.
		if (!file.isFile()) {
			RenderFactory.me().getErrorRender(404).setContext(request, response).render();
			return;
		}
		try {
			response.setContentType("application/octet-stream");
			// The file name is URL-encoded with the configured encoding before it goes into the
			// quoted header value.
			response.setHeader("Content-Disposition", "attachment; filename=\"" + URLEncoder.encode(file.getName(), getEncoding()) + "\"");
			response.setContentLength((int) file.length());
			Files.copy(file.toPath(), response.getOutputStream());
		} catch (IOException e) {
			// The checked IOException is wrapped in the unchecked RenderException, so render
			// declares no exceptions.
			throw new RenderException(e);
		}
	}
}

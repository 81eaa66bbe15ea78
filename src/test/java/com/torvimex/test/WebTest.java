package com.torvimex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WebTest {

	@Test
	public void actionRendersBeetlViewThroughSeasonFilter() throws Exception {
		Http http = Http.get("/user/list?name=ann");
		assertEquals(200, http.status);
		assertEquals("<p>list ann</p>", http.body.trim());
	}
}

/*
 * Pairs a SQL string with its bind values, held either as a positional array or as a map of named
 * parameters; only the one passed to the constructor is set, and the other stays null.
 */
package com.torvimex.core.db;

import java.util.Map;

/**
 * 方言生成的 sql 及其参数，参数为数组或命名参数 Map
 */
public class SqlParams {

	private final String sql;
	private Object[] params;
	private Map<String, Object> paramMap;

	public SqlParams(String sql, Object[] params) {
		this.sql = sql;
		this.params = params;
	}

	public SqlParams(String sql, Map<String, Object> paramMap) {
		this.sql = sql;
		this.paramMap = paramMap;
	}

	public String getSql() {
		return sql;
	}

	public Object[] getParams() {
		return params;
	}

	public Map<String, Object> getParamMap() {
		return paramMap;
	}
}

/*
 * Logs SQL statements with their parameters at info level, and only while the application's
 * showSql constant is on. The SqlParams overload chooses the map or the array form according to
 * which one the statement carries.
 */
package com.torvimex.core.db;

import com.torvimex.core.Season;

import java.util.Arrays;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * showSql 为 true 时输出 sql 及参数
 */
public class SqlReporter {

	private static final Logger logger = LoggerFactory.getLogger(SqlReporter.class);

	public static void doReport(SqlParams sqlParams) {
		// A non-null paramMap takes precedence; otherwise the array is printed, and a null array
		// prints as "null" through Arrays.toString.
		if (sqlParams.getParamMap() != null) {
			doReport(sqlParams.getSql(), sqlParams.getParamMap());
		} else {
			doReport(sqlParams.getSql(), sqlParams.getParams());
		}
	}

	public static void doReport(String sql, Object[] params) {
		report(sql, Arrays.toString(params));
	}

	public static void doReport(String sql, Map<String, Object> paramMap) {
		report(sql, String.valueOf(paramMap));
	}

	private static void report(String sql, String params) {
		// The flag is read on every call, and the parameter text has already been built before
		// this check.
		if (Season.me().getConstants().getShowSql()) {
			logger.info("Sql: " + sql + " Params: " + params);
		}
	}
}

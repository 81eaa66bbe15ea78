/*
 * Serves as a JdbcTemplate RowMapper that turns each result row into an ordered map from column
 * label to value.
 */
package com.torvimex.core.db;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * 每行转为 字段别名 -> 值 的 Map，保持字段顺序
 */
public class SeasonColumnMapRowMapper implements RowMapper<Map<String, Object>> {

	public Map<String, Object> mapRow(ResultSet rs, int rowNum) throws SQLException {
		ResultSetMetaData metaData = rs.getMetaData();
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 1; i <= metaData.getColumnCount(); i++) {
			// getColumnLabel gives the SQL alias when there is one, and JdbcUtils turns Blob and
			// Clob values into bytes and strings; on a repeated label the last value wins, but the
			// key stays in its first position.
			map.put(metaData.getColumnLabel(i), JdbcUtils.getResultSetValue(rs, i));
		}
		return map;
	}
}

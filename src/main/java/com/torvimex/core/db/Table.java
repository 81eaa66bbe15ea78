/*
 * Describes the table behind one Pojo class: its name, its primary key names and an ordered map
 * from column name to reflected field, built by Pojo and cached per class.
 */
package com.torvimex.core.db;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pojo 对应的表：表名、主键和字段名到属性的映射
 */
public class Table {

	private final String tableName;
	private final String[] primaryKey;
	private final Map<String, Field> columnFieldMap;

	public Table(String tableName, String[] primaryKey, Map<String, Field> columnFieldMap) {
		this.tableName = tableName;
		this.primaryKey = primaryKey;
		this.columnFieldMap = columnFieldMap;
	}

	public String getTableName() {
		return tableName;
	}

	public String[] getPrimaryKey() {
		return primaryKey;
	}

	public List<String> getColumnList() {
		// Returns a new list on each call, in the map's insertion order, so callers can change it
		// without affecting the table.
		return new ArrayList<String>(columnFieldMap.keySet());
	}

	/**
	 * Package-private, so only code in this package reaches the reflected fields; an unknown
	 * column returns null.
	 */
	Field getField(String column) {
		return columnFieldMap.get(column);
	}
}

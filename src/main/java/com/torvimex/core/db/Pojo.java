/*
 * Base class for entities that maps each subclass to a table by reflection, reading @TableInfo for
 * the table name and key names and collecting its instance fields as columns. The Table built for
 * a class is cached in a static map shared by all instances, so reflection runs on a cache miss
 * and later calls reuse the result. set and get find their field through that Table, and set
 * converts values with Spring's DefaultConversionService when they do not already fit the field's
 * type.
 */
package com.torvimex.core.db;

import com.torvimex.core.db.annotation.Column;
import com.torvimex.core.db.annotation.TableInfo;
import com.torvimex.core.db.annotation.Transient;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * 实体基类：子类的属性即表的字段，@Column 改名，@Transient 排除，@TableInfo 给出表名和主键（逗号分隔）
 */
public abstract class Pojo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Keyed by the concrete subclass, so each entity class gets its own Table.
	 */
	private static final Map<Class<?>, Table> tableMap = new ConcurrentHashMap<Class<?>, Table>();
	private static final DefaultConversionService conversionService = new DefaultConversionService();

	public Table getTable() {
		// On a miss the Table is built and stored, so later calls for the same class skip the
		// reflection.
		Table table = tableMap.get(getClass());
		if (table == null) {
			table = buildTable(getClass());
			tableMap.put(getClass(), table);
		}
		return table;
	}

	private static Table buildTable(Class<?> clazz) {
		TableInfo tableInfo = clazz.getAnnotation(TableInfo.class);
		if (tableInfo == null) {
			throw new DbException(clazz.getName() + " 没有 @TableInfo 注解");
		}
		// Spaces are removed before splitting, so "id, type" yields the keys id and type, and an
		// empty pkName yields no keys rather than one empty name.
		String pkName = tableInfo.pkName().replace(" ", "");
		String[] primaryKey = pkName.isEmpty() ? new String[0] : pkName.split(",");
		Map<String, Field> columnFieldMap = new LinkedHashMap<String, Field>();
		// Walks up from the subclass until it reaches Pojo, so inherited entity fields are
		// included and subclass fields come first in the LinkedHashMap, which fixes the column
		// order.
		for (Class<?> c = clazz; c != Pojo.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Static fields such as serialVersionUID are skipped, as are fields marked
				// @Transient.
				if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Transient.class)) continue;
				Column column = field.getAnnotation(Column.class);
				ReflectionUtils.makeAccessible(field);
				// When two fields map to the same column name, the later one, from further up the
				// hierarchy, replaces the map value while the key keeps its first position.
				columnFieldMap.put(column != null ? column.name() : field.getName(), field);
			}
		}
		return new Table(tableInfo.tableName(), primaryKey, columnFieldMap);
	}

	/**
	 * 按字段名赋值，值转换为属性的类型
	 */
	public void set(String column, Object value) {
		Field field = getColumnField(column);
		Class<?> type = field.getType();
		// Null and already assignable values, wrapper-to-primitive included, are stored unchanged;
		// for example, a Long set into an Integer field is converted first.
		if (value != null && !ClassUtils.isAssignableValue(type, value)) {
			value = conversionService.convert(value, type);
		}
		ReflectionUtils.setField(field, this, value);
	}

	public Object get(String column) {
		return ReflectionUtils.getField(getColumnField(column), this);
	}

	private Field getColumnField(String column) {
		// An unknown column name throws DbException here instead of letting a null field reach
		// reflection.
		Field field = getTable().getField(column);
		if (field == null) {
			throw new DbException(getClass().getName() + " 没有字段 " + column);
		}
		return field;
	}
}

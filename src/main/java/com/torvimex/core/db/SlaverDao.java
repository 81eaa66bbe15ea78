/*
 * Static query facade that forwards each call unchanged to one shared DaoWrapper held in a static
 * field, so callers need no instance. Most methods come in pairs: positional parameters passed as
 * varargs after the SQL, or named parameters in a Map placed before the SQL. Results are typed
 * Pojo lists or single Pojos, rows as Maps, scalar values, counts, or Page objects.
 */
package com.torvimex.core.db;

import java.util.List;
import java.util.Map;

public class SlaverDao {

	/**
	 * Shared by all static methods. It is set once at class load from DaoWrapper.use() with no
	 * data source name, and replaced only by setDsName.
	 */
	private static DaoWrapper daoWrapper = DaoWrapper.use();

	/**
	 * Although this is an instance method, it reassigns the static field. After it is called on
	 * any SlaverDao, every static call in the program goes to the named data source until the next
	 * call.
	 */
	public void setDsName(String dsName) {
		daoWrapper = DaoWrapper.use(dsName);
	}

	/**
	 * Variant that also lists the columns to select; the shorter overload below omits
	 * selectColumns.
	 */
	public static <T extends Pojo> List<T> findByColumns(Class<T> clazz,
			String[] selectColumns, String[] whereColumns, Object... params) {
		return daoWrapper.findByColumns(clazz, selectColumns, whereColumns, params);
	}

	public static <T extends Pojo> List<T> findByColumns(Class<T> clazz,
			String[] whereColumns, Object... params) {
		return daoWrapper.findByColumns(clazz, whereColumns, params);
	}

	public static <T extends Pojo> List<T> findByColumn(Class<T> clazz, String whereColumn,
			Object columnValue) {
		return daoWrapper.findByColumn(clazz, whereColumn, columnValue);
	}

	public static <T extends Pojo> T findById(Class<T> clazz, Object... ids) {
		return daoWrapper.findById(clazz, ids);
	}

	public static <T extends Pojo> List<T> find(Class<T> clazz, String sql, Object... params) {
		return daoWrapper.find(clazz, sql, params);
	}

	public static <T extends Pojo> List<T> find(Class<T> clazz, Map<String, Object> paramMap,
			String sql) {
		return daoWrapper.find(clazz, paramMap, sql);
	}

	public static <T extends Pojo> List<T> findAll(Class<T> clazz) {
		return daoWrapper.findAll(clazz);
	}

	public static <T extends Pojo> T findFirst(Class<T> clazz, String sql, Object... params) {
		return daoWrapper.findFirst(clazz, sql, params);
	}

	public static <T extends Pojo> T findFirst(Class<T> clazz, Map<String, Object> paramMap,
			String sql) {
		return daoWrapper.findFirst(clazz, paramMap, sql);
	}

	/**
	 * pageNo selects a page by number, while the overloads taking a long firstEntityIndex select
	 * by row offset. Java picks between them by the static type of the second argument, so
	 * findPage(clazz, 1, 10, sql) with an int literal goes to the pageNo form.
	 */
	public static <T extends Pojo> Page<T> findPage(Class<T> clazz, int pageNo, int pageSize,
			String sql, Object... params) {
		return daoWrapper.findPage(clazz, pageNo, pageSize, sql, params);
	}

	public static <T extends Pojo> Page<T> findPage(Class<T> clazz, int pageNo, int pageSize,
			Map<String, Object> paramMap, String sql) {
		return daoWrapper.findPage(clazz, pageNo, pageSize, paramMap, sql);
	}

	public static <T extends Pojo> Page<T> findPage(Class<T> clazz, long firstEntityIndex,
			int pageSize, String sql, Object... params) {
		return daoWrapper.findPage(clazz, firstEntityIndex, pageSize, sql, params);
	}

	public static <T extends Pojo> Page<T> findPage(Class<T> clazz, long firstEntityIndex,
			int pageSize, Map<String, Object> paramMap, String sql) {
		return daoWrapper.findPage(clazz, firstEntityIndex, pageSize, paramMap, sql);
	}

	/**
	 * Returns nothing, so any result reaches the caller only through the passed Page object.
	 */
	public static <T extends Pojo> void findPage(Class<T> clazz, Page<T> page, String sql,
			Object... params) {
		daoWrapper.findPage(clazz, page, sql, params);
	}

	public static <T extends Pojo> void findPage(Class<T> clazz, Page<T> page,
			Map<String, Object> paramMap, String sql) {
		daoWrapper.findPage(clazz, page, paramMap, sql);
	}

	/**
	 * Untyped counterpart of find: each row comes back as a Map instead of a Pojo.
	 */
	public static List<Map<String, Object>> query(String sql, Object... params) {
		return daoWrapper.query(sql, params);
	}

	public static List<Map<String, Object>> query(Map<String, Object> paramMap, String sql) {
		return daoWrapper.query(paramMap, sql);
	}

	public static Map<String, Object> queryFirst(String sql, Object... params) {
		return daoWrapper.queryFirst(sql, params);
	}

	public static Map<String, Object> queryFirst(Map<String, Object> paramMap, String sql) {
		return daoWrapper.queryFirst(paramMap, sql);
	}

	public static String queryForStr(String sql, Object... params) {
		return daoWrapper.queryForStr(sql, params);
	}

	public static String queryForStr(Map<String, Object> paramMap, String sql) {
		return daoWrapper.queryForStr(paramMap, sql);
	}

	public static int queryForInt(String sql, Object... params) {
		return daoWrapper.queryForInt(sql, params);
	}

	public static int queryForInt(Map<String, Object> paramMap, String sql) {
		return daoWrapper.queryForInt(paramMap, sql);
	}

	public static long queryForLong(String sql, Object... params) {
		return daoWrapper.queryForLong(sql, params);
	}

	public static long queryForLong(Map<String, Object> paramMap, String sql) {
		return daoWrapper.queryForLong(paramMap, sql);
	}

	public static Object queryForObject(String sql, Object... params) {
		return daoWrapper.queryForObject(sql, params);
	}

	public static Object queryForObject(Map<String, Object> paramMap, String sql) {
		return daoWrapper.queryForObject(paramMap, sql);
	}

	public static long count(String sql, Object... params) {
		return daoWrapper.count(sql, params);
	}

	public static long count(Map<String, Object> paramMap, String sql) {
		return daoWrapper.count(paramMap, sql);
	}

	/**
	 * Map-row counterparts of findPage, with the same int-versus-long choice between pageNo and
	 * firstEntityIndex.
	 */
	public static Page<Map<String, Object>> page(int pageNo, int pageSize, String sql,
			Object... params) {
		return daoWrapper.page(pageNo, pageSize, sql, params);
	}

	public static Page<Map<String, Object>> page(long firstEntityIndex, int pageSize, String sql,
			Object... params) {
		return daoWrapper.page(firstEntityIndex, pageSize, sql, params);
	}

	public static Page<Map<String, Object>> page(int pageNo, int pageSize,
			Map<String, Object> paramMap, String sql) {
		return daoWrapper.page(pageNo, pageSize, paramMap, sql);
	}

	public static Page<Map<String, Object>> page(long firstEntityIndex, int pageSize,
			Map<String, Object> paramMap, String sql) {
		return daoWrapper.page(firstEntityIndex, pageSize, paramMap, sql);
	}

	/**
	 * Takes a raw Page, so the compiler does not check the row type the wrapper puts into it.
	 */
	public static void page(Page page, String sql, Object... params) {
		daoWrapper.page(page, sql, params);
	}

	public static void page(Page page, Map<String, Object> paramMap, String sql) {
		daoWrapper.page(page, paramMap, sql);
	}
}

/*
 * Static facade over a DaoWrapper. Every data access call is forwarded unchanged to one wrapper
 * obtained from DaoWrapper.use() when the class is loaded, and that call's result is returned as
 * is. Saving, updating, deleting, finding typed Pojo models, raw map queries, scalar queries,
 * counts, paging and transactions all go through that single default wrapper. Callers who need a
 * named data source call use(dsName) and work with the returned wrapper directly, because the
 * static methods never switch wrappers.
 */
package com.torvimex.core.db;

import java.util.List;
import java.util.Map;

/**
 * Dao 为调用入口，调用底层DaoWrapper中的方法
 */
public class Dao {

    /**
     * Assigned once during class initialisation and never reassigned here, so the static methods
     * keep using this instance; if DaoWrapper.use() throws at that point, the first use of Dao
     * fails with ExceptionInInitializerError.
     */
    private static DaoWrapper daoWrapper = DaoWrapper.use();

    /**
     * Returns the wrapper for the given data source name without touching the static field, so
     * later static calls still go to the default.
     */
    public static DaoWrapper use(String dsName) {
        return DaoWrapper.use(dsName);
    }

    /**
     * Calls DaoWrapper.use() afresh on each call rather than returning the field captured at class
     * load.
     */
    public static DaoWrapper use() {
        return DaoWrapper.use();
    }

    public static <T extends Pojo> T save(T model) {
        return daoWrapper.save(model);
    }

    /**
     * columns is varargs, so update(model) passes an empty array; which columns get written in
     * that case is left to DaoWrapper.
     */
    public static <T extends Pojo> T update(T model, String... columns) {
        return daoWrapper.update(model, columns);
    }

    public static <T extends Pojo> int delete(T model) {
        return daoWrapper.delete(model);
    }

    /**
     * id is varargs, so one or more key values can be passed, e.g. deleteById(User.class, 7) or
     * deleteById(User.class, 7, 3).
     */
    public static <T extends Pojo> int deleteById(Class<T> modelClass, Object... id) {
        return daoWrapper.deleteById(modelClass, id);
    }

    public static <T extends Pojo> List<T> findByColumns(Class<T> modelClass, String[] selectColumns, String[] whereColumns, Object... values) {
        return daoWrapper.findByColumns(modelClass, selectColumns, whereColumns, values);
    }

    public static <T extends Pojo> List<T> findByColumns(Class<T> modelClass, String[] columns, Object... values) {
        return daoWrapper.findByColumns(modelClass, columns, values);
    }

    public static <T extends Pojo> List<T> findByColumn(Class<T> modelClass, String column, Object value) {
        return daoWrapper.findByColumn(modelClass, column, value);
    }

    public static <T extends Pojo> T findById(Class<T> modelClass, Object... id) {
        return daoWrapper.findById(modelClass, id);
    }

    public static <T extends Pojo> List<T> find(Class<T> modelClass, String sql, Object... params) {
        return daoWrapper.find(modelClass, sql, params);
    }

    /**
     * The Map overloads take paramMap before sql because the positional overloads need their
     * varargs parameter in last place.
     */
    public static <T extends Pojo> List<T> find(Class<T> modelClass, Map<String, Object> paramMap, String sql) {
        return daoWrapper.find(modelClass, paramMap, sql);
    }

    public static <T extends Pojo> List<T> findAll(Class<T> modelClass) {
        return daoWrapper.findAll(modelClass);
    }

    public static <T extends Pojo> T findFirst(Class<T> modelClass, String sql, Object... params) {
        return daoWrapper.findFirst(modelClass, sql, params);
    }

    public static <T extends Pojo> T findFirst(Class<T> modelClass, Map<String, Object> paramMap, String sql) {
        return daoWrapper.findFirst(modelClass, paramMap, sql);
    }

    /**
     * An int first number is taken as a page number, and this overload is picked over the offset
     * one, e.g. findPage(User.class, 2, 10, sql).
     */
    public static <T extends Pojo> Page<T> findPage(Class<T> modelClass, int pageNumber, int pageSize, String sql, Object... params) {
        return daoWrapper.findPage(modelClass, pageNumber, pageSize, sql, params);
    }

    public static <T extends Pojo> Page<T> findPage(Class<T> modelClass, int pageNumber, int pageSize, Map<String, Object> paramMap, String sql) {
        return daoWrapper.findPage(modelClass, pageNumber, pageSize, paramMap, sql);
    }

    /**
     * Selected only when the first number is a long, e.g. 20L, which is then passed on as an
     * offset rather than a page number.
     */
    public static <T extends Pojo> Page<T> findPage(Class<T> modelClass, long offSet, int pageSize, String sql, Object... params) {
        return daoWrapper.findPage(modelClass, offSet, pageSize, sql, params);
    }

    public static <T extends Pojo> Page<T> findPage(Class<T> modelClass, long offSet, int pageSize, Map<String, Object> paramMap, String sql) {
        return daoWrapper.findPage(modelClass, offSet, pageSize, paramMap, sql);
    }

    /**
     * Returns nothing: the paging settings come in with the given Page, and any result has to
     * reach the caller through that same object.
     */
    public static <T extends Pojo> void findPage(Class<T> modelClass, Page<T> page, String sql, Object... params) {
        daoWrapper.findPage(modelClass, page, sql, params);
    }

    public static <T extends Pojo> void findPage(Class<T> modelClass, Page<T> page, Map<String, Object> paramMap, String sql) {
        daoWrapper.findPage(modelClass, page, paramMap, sql);
    }

    public static int execute(String sql, Object... params) {
        return daoWrapper.execute(sql, params);
    }

    public static int execute(Map<String, Object> paramMap, String sql) {
        return daoWrapper.execute(paramMap, sql);
    }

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
     * Same int/long overload choice as findPage: page(1, 10, sql) means page number 1, while
     * page(0L, 10, sql) means an offset of 0.
     */
    public static Page<Map<String, Object>> page(int pageNumber, int pageSize, String sql, Object... params) {
        return daoWrapper.page(pageNumber, pageSize, sql, params);
    }

    public static Page<Map<String, Object>> page(long offSet, int pageSize, String sql, Object... params) {
        return daoWrapper.page(offSet, pageSize, sql, params);
    }

    public static Page<Map<String, Object>> page(int pageNumber, int pageSize, Map<String, Object> paramMap, String sql) {
        return daoWrapper.page(pageNumber, pageSize, paramMap, sql);
    }

    public static Page<Map<String, Object>> page(long offSet, int pageSize, Map<String, Object> paramMap, String sql) {
        return daoWrapper.page(offSet, pageSize, paramMap, sql);
    }

    /**
     * Takes a raw Page, so the element type of the filled page is not checked at compile time.
     */
    public static void page(Page page, String sql, Object... params) {
        daoWrapper.page(page, sql, params);
    }

    public static void page(Page page, Map<String, Object> paramMap, String sql) {
        daoWrapper.page(page, paramMap, sql);
    }

    public static void tx(IAtom atom, int isolationLevel, int propagationBehavior) {
        daoWrapper.tx(atom, isolationLevel, propagationBehavior);
    }

    /**
     * isolationLevel and propagationBehavior are both ints, so only argument order tells them
     * apart: tx(atom, x) treats x as the isolation level and tx(x, atom) as the propagation
     * behaviour.
     */
    public static void tx(IAtom atom, int isolationLevel) {
        daoWrapper.tx(atom, isolationLevel);
    }

    public static void tx(int propagationBehavior, IAtom atom) {
        daoWrapper.tx(propagationBehavior, atom);
    }

    public static void tx(IAtom atom) {
        daoWrapper.tx(atom);
    }

}

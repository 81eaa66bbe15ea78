/*
 * Abstract base for database-specific SQL generation. Each method turns a Pojo, a class, or a
 * query into an SqlParams result for saving, updating, deleting, column lookups or paging;
 * testQuery returns a plain string.
 */
package com.torvimex.core.db.dialect;

import com.torvimex.core.db.Page;
import com.torvimex.core.db.Pojo;
import com.torvimex.core.db.SqlParams;

import java.util.Map;

public abstract class Dialect
{
    public abstract <T extends Pojo> SqlParams savePojo(T pojo);

    public abstract <T extends Pojo> SqlParams updatePojo(T pojo,
            String... columns);

    public abstract  String testQuery();

    public abstract <T extends Pojo> SqlParams deletePojo(T pojo);

    public abstract <T extends Pojo> SqlParams deletePojoById(Class<T> clazz,
            Object... ids);

    public abstract <T extends Pojo> SqlParams findByColumns(Class<T> clazz,
            String[] selectColumns, String[] whereColumns, Object... params);

    // 返回 SqlParams 对象
    public abstract SqlParams page(Page page, String sql, Object... params);

    /**
     * Paging counterpart for named parameters; here the map is passed last, unlike the varargs
     * form above.
     */
    public abstract SqlParams pageParamMap(Page page, String sql,
            Map<String, Object> paramMap);
}

/*
 * Generates MySQL statements that save, update, delete, find and page Pojo rows, taking table and
 * key names from each Pojo's cached Table and passing every value as a bind parameter. Each method
 * returns a SqlParams whose parameter order matches the order of placeholders in its SQL. Primary
 * key conditions come from the where helper, which joins one equality per column with AND. Paging
 * appends a LIMIT clause whose offset and size come from the Page.
 */
package com.torvimex.core.db.dialect;

import com.torvimex.common.ClassKit;
import com.torvimex.core.db.Page;
import com.torvimex.core.db.Pojo;
import com.torvimex.core.db.SqlParams;
import com.torvimex.core.db.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MySQL 与 MariaDB 方言，值都作为参数传入
 */
public class MysqlDialect extends Dialect
{
    @Override
    public <T extends Pojo> SqlParams savePojo(T pojo)
    {
        // Only non-null fields are inserted, in the Table's column order: a Pojo with id null,
        // name "a" and age 3 gives INSERT INTO t (name, age) VALUES (?, ?) with params [a, 3].
        Table table = pojo.getTable();
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> params = new ArrayList<Object>();
        for (String column : table.getColumnList())
        {
            Object value = pojo.get(column);
            if (value == null) continue;
            // params.size() also counts the columns already written, so the separator goes before
            // every included column except the first.
            if (params.size() > 0)
            {
                columns.append(", ");
                marks.append(", ");
            }
            columns.append(column);
            marks.append("?");
            params.add(value);
        }
        String sql = "INSERT INTO " + table.getTableName() + " (" + columns + ") VALUES (" + marks + ")";
        return new SqlParams(sql, params.toArray());
    }

    /**
     * 未指定字段时更新非空的非主键字段
     */
    @Override
    public <T extends Pojo> SqlParams updatePojo(T pojo, String... columns)
    {
        Table table = pojo.getTable();
        List<String> pks = Arrays.asList(table.getPrimaryKey());
        List<String> updateColumns = new ArrayList<String>();
        // Given columns are used as they are, keys and null values included; otherwise only
        // non-null, non-key columns are set.
        if (columns != null && columns.length > 0)
        {
            updateColumns.addAll(Arrays.asList(columns));
        } else
        {
            for (String column : table.getColumnList())
            {
                if (!pks.contains(column) && pojo.get(column) != null) updateColumns.add(column);
            }
        }
        StringBuilder sql = new StringBuilder("UPDATE " + table.getTableName() + " SET ");
        List<Object> params = new ArrayList<Object>();
        for (int i = 0; i < updateColumns.size(); i++)
        {
            sql.append(i > 0 ? ", " : "").append(updateColumns.get(i)).append(" = ?");
            params.add(pojo.get(updateColumns.get(i)));
        }
        // Key values follow the SET values to match the order of the ? marks: SET name = ?, age =
        // ? WHERE id = ? takes [name, age, id].
        sql.append(where(table.getPrimaryKey()));
        for (String pk : pks)
        {
            params.add(pojo.get(pk));
        }
        return new SqlParams(sql.toString(), params.toArray());
    }

    @Override
    public String testQuery()
    {
        // A statement that reads no table, used as the dialect's test query.
        return "SELECT 1";
    }

    @Override
    public <T extends Pojo> SqlParams deletePojo(T pojo)
    {
        String[] pks = pojo.getTable().getPrimaryKey();
        // One value per key name, in the same order where uses for its ? marks.
        Object[] ids = new Object[pks.length];
        for (int i = 0; i < pks.length; i++)
        {
            ids[i] = pojo.get(pks[i]);
        }
        return new SqlParams("DELETE FROM " + pojo.getTable().getTableName() + where(pks), ids);
    }

    @Override
    public <T extends Pojo> SqlParams deletePojoById(Class<T> clazz, Object... ids)
    {
        // A throwaway instance is created only to reach the class's Table, and ids must follow the
        // order of the @TableInfo key names.
        Table table = ClassKit.newInstance(clazz).getTable();
        return new SqlParams("DELETE FROM " + table.getTableName() + where(table.getPrimaryKey()), ids);
    }

    /**
     * 未指定查询字段时查 *，未指定条件字段时没有 where
     */
    @Override
    public <T extends Pojo> SqlParams findByColumns(Class<T> clazz, String[] selectColumns,
            String[] whereColumns, Object... params)
    {
        String select = "*";
        if (selectColumns != null && selectColumns.length > 0)
        {
            // Column names go into the SQL text as given, while values are always bound as
            // parameters.
            select = String.join(", ", selectColumns);
        }
        String sql = "SELECT " + select + " FROM " + ClassKit.newInstance(clazz).getTable().getTableName();
        if (whereColumns != null && whereColumns.length > 0)
        {
            sql += where(whereColumns);
        }
        // params must line up with whereColumns, one value per column in the same order.
        return new SqlParams(sql, params);
    }

    @Override
    public SqlParams page(Page page, String sql, Object... params)
    {
        // A null varargs array counts as no parameters.
        Object[] given = params == null ? new Object[0] : params;
        // Two extra slots hold the offset and then the size: params [5] with page 3 of size 20
        // give [5, 40, 20] for LIMIT ?, ?.
        Object[] pageParams = Arrays.copyOf(given, given.length + 2);
        pageParams[pageParams.length - 2] = page.getFirstEntityIndex();
        pageParams[pageParams.length - 1] = page.getPageSize();
        return new SqlParams(sql + " LIMIT ?, ?", pageParams);
    }

    @Override
    public SqlParams pageParamMap(Page page, String sql, Map<String, Object> paramMap)
    {
        // Copies the caller's map so the two paging entries are not written into it; an existing
        // key with either paging name would be replaced in the copy.
        Map<String, Object> pageParamMap = new HashMap<String, Object>(paramMap);
        pageParamMap.put("season_first_index", page.getFirstEntityIndex());
        pageParamMap.put("season_page_size", page.getPageSize());
        return new SqlParams(sql + " LIMIT :season_first_index, :season_page_size", pageParamMap);
    }

    private String where(String[] columns)
    {
        // For the columns [a, b] this builds " WHERE a = ? AND b = ?", and callers supply the
        // values in the same order.
        StringBuilder where = new StringBuilder(" WHERE ");
        for (int i = 0; i < columns.length; i++)
        {
            where.append(i > 0 ? " AND " : "").append(columns[i]).append(" = ?");
        }
        return where.toString();
    }
}

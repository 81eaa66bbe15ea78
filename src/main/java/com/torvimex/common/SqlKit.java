package com.torvimex.common;

import com.torvimex.core.db.DbException;
import com.torvimex.core.db.dialect.Dialect;
import com.torvimex.core.db.dialect.MysqlDialect;

/**
 * SQL 工具
 */
public class SqlKit {

    /**
     * 按 jdbc url 取方言，MySQL 与 MariaDB 用 MysqlDialect；url 为空时也给 MysqlDialect，由调用者检查 url
     */
    public static Dialect checkDialect(String jdbcUrl) {
        if (StrKit.isEmpty(jdbcUrl) || jdbcUrl.startsWith("jdbc:mysql:") || jdbcUrl.startsWith("jdbc:mariadb:")) {
            return new MysqlDialect();
        }
        throw new DbException("不支持的数据库：" + jdbcUrl);
    }

    public static String buildCountSql(String sql) {
        // MySQL requires a derived table to have an alias: "SELECT * FROM note" becomes SELECT
        // COUNT(*) FROM (SELECT * FROM note) season_count.
        return "SELECT COUNT(*) FROM (" + sql + ") season_count";
    }
}

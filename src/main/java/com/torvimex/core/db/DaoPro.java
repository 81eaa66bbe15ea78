/*
 * Builds and registers JDBC templates from DaoProperties. For each name in the comma-separated
 * list at position i, init() reads the indexed properties by reflection and builds a Druid pool
 * with the class's fixed defaults. It uses that pool directly, or, when JTA is on and the source
 * is writable, wraps it in an Atomikos XA pool. Each JdbcTemplateExt is stored in the static
 * jdbcTemplateMap under its name, and position 0 also becomes defaultJdbcTemplate. init() has no
 * lifecycle annotation here, so it runs only when called, after daoProperties is injected.
 */
package com.torvimex.core.db;

import com.alibaba.druid.filter.Filter;
import com.alibaba.druid.filter.stat.StatFilter;
import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.pool.xa.DruidXADataSource;
import com.alibaba.druid.wall.WallFilter;
import com.atomikos.jdbc.AtomikosDataSourceBean;
import com.torvimex.common.BeanKit;
import com.torvimex.common.ClassKit;
import com.torvimex.common.SqlKit;
import com.torvimex.common.StrKit;
import com.torvimex.core.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Manager the dataSourceMap
 */
@Component
public class DaoPro {
    @Resource
    private DaoProperties daoProperties;
    /**
     * 默认数据源
     */
    public static JdbcTemplateExt defaultJdbcTemplate = null;
    /**
     * 所有数据源Map
     */
    public static final Map<String, JdbcTemplateExt> jdbcTemplateMap = new HashMap<String, JdbcTemplateExt>();

    /**
     * 数据库系统默认参数
     */

    // 初始化连接个数
    private static int initialSize = 1;
    // 最小连接池数量
    private static int minIdle = 1;
    // 最大连接池数量
    private static final int maxActive = 20;
    // 最大等待时间
    private static long maxWait = -1;
    // 检测需要关闭的空闲连接的间隔时间
    private static long timeBetweenEvictionRunsMillis = 1000 * 60;
    // 连接池中连接可空闲的时间
    private static long minEvictableIdleTimeMillis = 1000 * 60 * 30;
    // 发生无法捕获的错误时sleep的时间
    private static long timeBetweenConnectErrorMillis = 30000;
    // 是否检测空闲连接可用性
    private static boolean testWhileIdle = true;
    // 是否在分配空闲连接时检测可用性
    private static boolean testOnBorrow = false;
    // 是否在归还空闲连接时检测可用性
    private static boolean testOnReturn = false;
    // 问题排查，是否为被遗弃的连接强制关闭
    private static boolean removeAbandoned = false;
    // 问题排查，遗弃发生时间
    private static long removeAbandonedTimeoutMillis = 300000;
    // 问题排查，遗弃时是否记录
    private static boolean logAbandoned = true;
    // 是否缓存PreparedStatement
    private static boolean poolPreparedStatements = true;
    // 每连接上PSCache的最大值
    private static int maxPoolPreparedStatementPerConnectionSize = -1;
    // 配置监控统计拦截的filters
    private static String filters = "stat,wall";

    public void init() {
        String daoList = daoProperties.getList();
        if (StrKit.isNotEmpty(daoList)) {
            // Names are not trimmed, and each name's position in this array is the index i used
            // for every property lookup: with "main,report", main reads url0 and becomes the
            // default, and report reads url1, so reordering the list changes both.
            String[] list = daoList.split(",");
            boolean jtaSupport = daoProperties.getJtaSupport();
            for (int i = 0; i < list.length; i++) {
                String dsName = list[i];
                try {
                    init(dsName, i, jtaSupport);
                } catch (Exception e) {
                    // Any failure, including the configuration Exception from buildDataSource, is
                    // rethrown as DbException and stops the loop; data sources registered before
                    // it stay in the map.
                    throw new DbException(e);
                }
            }
        }
    }

    @SuppressWarnings({ "resource", "unchecked" })
    private void init(String dsName, int i, boolean jtaSupport) throws Exception {
        // The casts unbox the reflected value, so a null readOnlyN or writeOnlyN value fails with
        // NullPointerException and a non-Boolean one with ClassCastException.
        boolean readOnly = (boolean)ClassKit.getValue(daoProperties, "readOnly" + i);
        boolean writeOnly = (boolean)ClassKit.getValue(daoProperties, "writeOnly" + i);

        DruidDataSource ds = buildDataSource(dsName, i);
        JdbcTemplateExt jdbcTemplateExt = null;
        // JTA off gives a plain pool; JTA on with readOnly gives a plain pool; JTA on and not
        // readOnly gives the Atomikos XA pool.
        if (readOnly || !jtaSupport) {
            ds.init();
            jdbcTemplateExt = new JdbcTemplateExt(ds);
        } else {
            DruidXADataSource xaDataSource = new DruidXADataSource();
            ClassKit.copyProperties(ds, xaDataSource);
            AtomikosDataSourceBean adsb = new AtomikosDataSourceBean();
            // 必须的,指定atomikos使用的分布式事务数据源
            adsb.setXaDataSource(xaDataSource);
            adsb.setUniqueResourceName(dsName);
            // Uses the class default of 20, not the per-index maxActive that buildDataSource set
            // on ds.
            adsb.setMaxPoolSize(maxActive);
            adsb.setMinPoolSize(5);
            adsb.setPoolSize(5);
            adsb.setMaxLifetime(60);
            adsb.setLoginTimeout(60);
            adsb.setReapTimeout(20);
            adsb.setMaxIdleTime(60);
            adsb.setBorrowConnectionTimeout(60);
            adsb.setMaintenanceInterval(60);
            adsb.setTestQuery(xaDataSource.getValidationQuery());
            adsb.init();
            jdbcTemplateExt = new JdbcTemplateExt(adsb);
        }

        jdbcTemplateExt.setReadOnly(readOnly);
        jdbcTemplateExt.setWriteOnly(writeOnly);
        jdbcTemplateExt.setJtaSupport(jtaSupport);
        // ds still holds the URL set in buildDataSource even in the XA branch, so the dialect
        // comes from the same urlN in both cases.
        jdbcTemplateExt.setDialect(SqlKit.checkDialect(ds.getUrl()));

        if (i == 0) {
            defaultJdbcTemplate = jdbcTemplateExt;
        }
        // A repeated name replaces the earlier map entry while defaultJdbcTemplate keeps position
        // 0's; e.g. "a,a" maps a to the second template and defaults to the first.
        jdbcTemplateMap.put(dsName, jdbcTemplateExt);
    }

    /**
     * 基于Spring环境创建DataSource
     */
    private DruidDataSource buildDataSource(String dsName,
                                            int i) throws Exception {

        DruidDataSource ds = new DruidDataSource();

        ds.setInitialSize(initialSize);
        ds.setMinIdle(minIdle);
        ds.setMaxWait(maxWait);
        ds.setTimeBetweenConnectErrorMillis(timeBetweenConnectErrorMillis);
        ds.setTimeBetweenEvictionRunsMillis(timeBetweenEvictionRunsMillis);
        ds.setMinEvictableIdleTimeMillis(minEvictableIdleTimeMillis);
        ds.setTestWhileIdle(testWhileIdle);
        ds.setTestOnBorrow(testOnBorrow);
        ds.setTestOnReturn(testOnReturn);
        ds.setRemoveAbandoned(removeAbandoned);
        ds.setRemoveAbandonedTimeoutMillis(removeAbandonedTimeoutMillis);
        ds.setLogAbandoned(logAbandoned);
        ds.setMaxPoolPreparedStatementPerConnectionSize(maxPoolPreparedStatementPerConnectionSize);
        ds.setFilters(filters);
        ds.setPoolPreparedStatements(poolPreparedStatements);
        StatFilter statFilter = null;
        WallFilter wallFilter = null;
        // Lookup failures are swallowed; both lookups share one try, so if the StatFilter lookup
        // throws, the WallFilter lookup is skipped and both stay null.
        try {
            statFilter = BeanKit.getBean(StatFilter.class);
            wallFilter = BeanKit.getBean(WallFilter.class);
        } catch (Exception e) {
        }
        List<Filter> filterList = new ArrayList<Filter>();

        if (statFilter != null) {
            filterList.add(statFilter);
        }

        if (wallFilter != null) {
            filterList.add(wallFilter);
        }

        if (filterList.size() > 0) {
            ds.setProxyFilters(filterList);
        }

        String url = (String)ClassKit.getValue(daoProperties, "url" + i);
        Dialect dialect = SqlKit.checkDialect(url);
        String testQuery = dialect.testQuery();
        ds.setValidationQuery(testQuery);
        String username = (String)ClassKit.getValue(daoProperties, "username" + i);
        String password = (String)ClassKit.getValue(daoProperties, "password" + i);
        // The cast unboxes the reflected value; 0 counts as not set and falls back to the class
        // default, e.g. maxActive1 = 0 gives 20 and maxActive1 = 50 gives 50.
        int maxActive = (int)ClassKit.getValue(daoProperties, "maxActive" + i);
        if (maxActive == 0) {
            maxActive = DaoPro.maxActive;
        }
        if (!StrKit.isEmpty(url) && !StrKit.isEmpty(username)) {
            ds.setUrl(url);
            ds.setUsername(username);
            ds.setPassword(password);
            ds.setMaxActive(maxActive);
        } else {
            throw new Exception("数据源配置有误，请检查配置文件，数据源名称：" + dsName + ",序号：" + i);
        }

        return ds;
    }

    /**
     * Builds the pool through buildDataSource and copies it into a new XA source, the same steps
     * that init's XA branch takes inline.
     */
    private DruidXADataSource buildXADataSource(String dsName,
                                                int i) throws Exception {

        DruidXADataSource ds = new DruidXADataSource();
        DruidDataSource druidDataSource = buildDataSource(dsName, i);

        ClassKit.copyProperties(druidDataSource, ds);

        return ds;
    }

}

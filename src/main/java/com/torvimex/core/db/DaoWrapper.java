/*
 * Wraps one JdbcTemplateExt, picked by data source name or the default, to run pojo CRUD, raw SQL
 * queries and updates, paging and transactions. Write methods refuse to run when the template is
 * read-only, and query methods refuse when it is write-only. Every find, count and page call goes
 * through query, so the write-only check covers them too. Pojo and paging SQL come from the
 * template's dialect and are reported through SqlReporter before they run, and PojoKit.build turns
 * row maps into pojos. tx runs an IAtom in a TransactionTemplate on a JTA or data-source
 * transaction manager.
 */
package com.torvimex.core.db;

import com.torvimex.common.BeanKit;
import com.torvimex.common.ClassKit;
import com.torvimex.common.PojoKit;
import com.torvimex.common.SqlKit;
import com.torvimex.common.StrKit;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.jta.JtaTransactionManager;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * DaoWrapper
 */
public class DaoWrapper {

	/**
	 * 默认值为 TransactionDefinition.ISOLATION_READ_COMMITTED
	 */
	private int isolationLevel = TransactionDefinition.ISOLATION_READ_COMMITTED;

	/**
	 * 默认值为 TransactionDefinition.PROPAGATION_REQUIRED
	 */
	private int propagationBehavior = TransactionDefinition.PROPAGATION_REQUIRED;

	/**
	 * Set once at construction; its read-only, write-only and JTA flags, its dialect and its data
	 * source decide how every method below behaves.
	 */
	private final JdbcTemplateExt jdbcTemplate;
	
	/**
	 * Thrown by every write method on a read-only source; the text names the configuration
	 * property to set to false.
	 */
	private static final String readOnlyErrorMsg = "该数据源只能进行读操作！如果要写操作，请在配置文件中配置season.datasource.readOnly属性为false";
	/**
	 * Thrown by both query methods, and so by every read path, on a write-only source.
	 */
	private static final String writeOnlyErrorMsg = "该数据源只能进行写操作！如果要读操作，请在配置文件中配置season.datasource.writeOnly属性为false";
	
	
	/**
	 * @see #DaoWrapper()
	 */
	public DaoWrapper(String dsName){
		// Wrappers made with the same name share one template and so one data source, which is
		// what lets their tx calls join each other.
		this.jdbcTemplate = DaoPro.jdbcTemplateMap.get(dsName);
	}
	
	/**
	 * 尽量不要直接调用此类，
	 * 请使用DaoWrapper.use()或者DaoWrapper.use(dsName)来获取对象。
	 * @see #DaoWrapper(String dsName)
	 */
	public DaoWrapper(){
		this.jdbcTemplate = DaoPro.defaultJdbcTemplate;
	}
	
	public static DaoWrapper use(){
		// A new wrapper on each call; it holds only the template reference, so making many is
		// cheap and nothing else is shared.
		return new DaoWrapper();
	}
	
	/**
	 * 单个数据源时可使用默认数据源
	 * <font color="red">若在事务中使用请确认该数据源的标识</font>
	 */
	public static DaoWrapper use(String dsName){
		return new DaoWrapper(dsName);
	}

	/**
	 * Calls made on the returned template directly skip the read-only and write-only checks in
	 * this class.
	 */
	public JdbcTemplateExt getJdbcTemplate() {
		return jdbcTemplate;
	}

	/**
	 * 新增记录
	 * 将返回的主键值封装到pojo中并返回
	 */
	public <T extends Pojo> T save(T t) {
		// Checked before any SQL is built, so a read-only source fails without touching the pojo
		// or the database.
		if(jdbcTemplate.getReadOnly()){
			throw new DbException(readOnlyErrorMsg);
		}
		
		SqlParams spp = jdbcTemplate.getDialect().savePojo(t);
		SqlReporter.doReport(spp);
		
		String[] pks = t.getTable().getPrimaryKey();
		
		//使用ReturnIdPreparedStatementCreator获取返回的Id的key列表
		ReturnIdPreparedStatementCreator psc = new ReturnIdPreparedStatementCreator(spp.getSql(), spp.getParams(), StrKit.toString(pks));
		KeyHolder keyHolder = new GeneratedKeyHolder();

		// update fills keyHolder with one map per key row the driver hands back.
		jdbcTemplate.update(psc, keyHolder);
		
		// Only the keys that the driver returned are set, in pk order; a key the caller gave stays.
		List<Map<String, Object>> list = keyHolder.getKeyList();
		for (int i = 0; i < pks.length && i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			// Takes the value under the map's first key in iteration order, whatever column name
			// the driver used; for example pks {"id"} and key list [{GENERATED_KEY=42}] set id to
			// 42.
			Object value = map.get(map.keySet().toArray(new String[0])[0]);
			t.set(pks[i], value);
		}
		return t;
	}

	/**
	 * 更新pojo
	 * */
	public <T extends Pojo> T update(T t, String... updateColumns) {
		if(jdbcTemplate.getReadOnly()){
			throw new DbException(readOnlyErrorMsg);
		}
		// updateColumns goes to the dialect as given.
		SqlParams spp = jdbcTemplate.getDialect().updatePojo(t, updateColumns);
		SqlReporter.doReport(spp);
		jdbcTemplate.update(spp.getSql(), spp.getParams());	
		// The pojo comes back as passed in, not re-read from the database, and the affected row
		// count from update is dropped.
		return t;
	}

	/**
	 * 删除pojo
	 */
	public <T extends Pojo> int delete(T t) {
		if(jdbcTemplate.getReadOnly()){
			throw new DbException(readOnlyErrorMsg);
		}
		SqlParams spp = jdbcTemplate.getDialect().deletePojo(t);
		SqlReporter.doReport(spp);
		// Returns the affected row count, 0 when no row matched.
		return jdbcTemplate.update(spp.getSql(), spp.getParams());
	}

	/**
	 * 根据主键删除
	 */
	public <T extends Pojo> int deleteById(Class<T> clazz, Object... idVals) {
		if(jdbcTemplate.getReadOnly()){
			throw new DbException(readOnlyErrorMsg);
		}
		SqlParams sp = jdbcTemplate.getDialect().deletePojoById(clazz, idVals);
		SqlReporter.doReport(sp);
		// Returns the affected row count; the class alone is enough to build the statement, so no
		// pojo instance is needed.
		return jdbcTemplate.update(sp.getSql(), sp.getParams());
	}

	/**
	 * 根据条件查找
	 */
	public <T extends Pojo> List<T> findByColumns(Class<T> clazz,
			String[] selectColumns, String[] whereColumns, Object... whereVals) {
		// Not reported here, because query reports the SQL just before it runs.
		SqlParams sp = jdbcTemplate.getDialect().findByColumns(clazz, selectColumns, whereColumns, whereVals);
		// PojoKit.build turns each row map into an instance of clazz.
		return PojoKit.build(clazz, query(sp.getSql(), sp.getParams()));
	}

	/**
	 * 根据条件查找
	 */
	public <T extends Pojo> List<T> findByColumns(Class<T> clazz,
			String[] whereColumns, Object... whereVals) {
		// A select list of "*" fetches every column.
		return findByColumns(clazz, new String[] { "*" }, whereColumns,
				whereVals);
	}

	public <T extends Pojo> List<T> findByColumn(Class<T> clazz,
			String whereCol, Object colVal) {
		return findByColumns(clazz, new String[] { "*" }, new String[] { whereCol },
				colVal);
	}

	/**
	 * 根据主键查找
	 */
	public <T extends Pojo> T findById(Class<T> clazz, Object... idVals) {

		// A throwaway instance is created only to read its table's primary key names, so clazz has
		// to be something ClassKit.newInstance can build.
		String[] pks = ClassKit.newInstance(clazz).getTable().getPrimaryKey();
		// idVals line up with pks by position, the same way whereVals line up with whereColumns;
		// for a key (a, b), findById(c, 1, 2) matches a=1 and b=2.
		List<T> resultList = findByColumns(clazz, new String[] { "*" }, pks, idVals);
		// Only the first match is returned, and null when nothing matched.
		return resultList.size() > 0 ? resultList.get(0) : null;
	}

	public <T extends Pojo> List<T> find(Class<T> clazz, String sql, Object... args) {
		return PojoKit.build(clazz, query(sql, args));
	}

	public <T extends Pojo> List<T> find(Class<T> clazz,
			Map<String, Object> paramMap, String sql) {
		// Named form: keys of paramMap bind :name placeholders through NamedParameterJdbcTemplate
		// inside query.
		return PojoKit.build(clazz, query(paramMap, sql));
	}
	
	public <T extends Pojo> List<T> findAll(Class<T> clazz){
		// With two nulls Java picks the three-argument overload in its fixed-arity form, so
		// whereColumns and whereVals reach the dialect as null arrays, not as arrays holding null.
		return this.findByColumns(clazz, null, null);
	}

	/**
	 * Only the first row becomes a pojo, but the SQL is not limited, so every matching row is
	 * still fetched.
	 */
	public <T extends Pojo> T findFirst(Class<T> clazz, String sql, Object... args) {
		List<Map<String, Object>> list = query(sql, args);
		if(list != null && list.size() > 0){
			return PojoKit.build(clazz, list.get(0));
		}else{
			return null;
		}
	}

	public <T extends Pojo> T findFirst(Class<T> clazz,
			Map<String, Object> paramMap, String sql) {
		// Named-parameter twin of the method above, with the same first-row-only result.
		List<Map<String, Object>> list = query(paramMap, sql);
		if(list != null && list.size() > 0){
			return PojoKit.build(clazz, list.get(0));
		}else{
			return null;
		}
	}

	/** 
	 * 直接给pageNo参数，自动处理
	 * @param clazz
	 * @param pageNo
	 * @param pageSize
	 * @param sql
	 * @param params
	 * @return	Page<T extends Pojo>
	 */
	public <T extends Pojo> Page<T> findPage(Class<T> clazz, int pageNo,
			int pageSize, String sql, Object... params) {
		// Order matters: the count runs on the caller's SQL first, the Page is built from that
		// count, and only then does the dialect derive the paged SQL from the Page.
		int entityCount = (int)this.count(sql, params);
		Page<T> page = new Page<T>(pageSize, pageNo, entityCount);
		SqlParams spp = jdbcTemplate.getDialect().page(page, sql, params);
		// The rows go through find and so through query, which applies the write-only check and
		// the reporting.
		List<T> list = find(clazz, spp.getSql(), spp.getParams());
		page.setEntities(list);
		return page;
	}

	/**
	 * 直接给firstEntityIndex参数
	 * @param clazz
	 * @param firstEntityIndex	第一条记录index
	 * @param pageSize
	 * @param sql
	 * @param params
	 * @return	Page<T extends Pojo>
	 */
	public <T extends Pojo> Page<T> findPage(Class<T> clazz, long firstEntityIndex,
			int pageSize, String sql, Object... params) {
		// A long first index selects this overload over the page-number one; findPage(c, 20L, 10,
		// sql) starts at record index 20, while findPage(c, 2, 10, sql) asks for page 2.
		int entityCount = (int)this.count(sql, params);
		Page<T> page = new Page<T>(pageSize, firstEntityIndex, entityCount);
		SqlParams spp = jdbcTemplate.getDialect().page(page, sql, params);
		List<T> list = find(clazz, spp.getSql(), spp.getParams());
		page.setEntities(list);
		return page;
	}
	
	public <T extends Pojo> Page<T> findPage(Class<T> clazz, int pageNo,
			int pageSize, Map<String, Object> paramMap, String sql) {
		int entityCount = (int)this.count(paramMap, sql);
		Page<T> page = new Page<T>(pageSize, pageNo, entityCount);
		// Named-parameter paging uses pageParamMap, whose result carries a param map instead of a
		// positional array.
		SqlParams spp = jdbcTemplate.getDialect().pageParamMap(page, sql, paramMap);
		List<T> list = find(clazz, spp.getParamMap(), spp.getSql());
		page.setEntities(list);
		return page;
	}
	
	public <T extends Pojo> Page<T> findPage(Class<T> clazz, long firstEntityIndex,
			int pageSize, Map<String, Object> paramMap, String sql) {
		int entityCount = (int)this.count(paramMap, sql);
		Page<T> page = new Page<T>(pageSize, firstEntityIndex, entityCount);
		SqlParams spp = jdbcTemplate.getDialect().pageParamMap(page, sql, paramMap);
		List<T> list = find(clazz, spp.getParamMap(), spp.getSql());
		page.setEntities(list);
		return page;
	}

	public <T extends Pojo> void findPage(Class<T> clazz, Page<T> page, String sql, Object... params) {
		// Fills a Page the caller owns in place: its entity count is overwritten first, then its
		// entities, and whatever paging position the caller set goes to the dialect as is.
		int entityCount = (int)this.count(sql, params);
		page.setEntityCount(entityCount);
		SqlParams spp = jdbcTemplate.getDialect().page(page, sql, params);
		List<T> list = find(clazz, spp.getSql(), spp.getParams());
		page.setEntities(list);
	}

	public <T extends Pojo> void findPage(Class<T> clazz, Page<T> page,
			Map<String, Object> paramMap, String sql) {
		int entityCount = (int)this.count(paramMap, sql);
		page.setEntityCount(entityCount);
		SqlParams spp = jdbcTemplate.getDialect().pageParamMap(page, sql, paramMap);
		List<T> list = find(clazz, spp.getParamMap(), spp.getSql());
		page.setEntities(list);
	}

	/**
	 * Runs any statement through update and returns the affected row count; it is refused on
	 * read-only sources even when the SQL only reads.
	 */
	public int execute(String sql, Object... params) {
		if(jdbcTemplate.getReadOnly()){
			throw new DbException(readOnlyErrorMsg);
		}
		SqlReporter.doReport(sql, params);
		return jdbcTemplate.update(sql, params);
	}

	public int execute(Map<String, Object> paramMap, String sql) {
		if(jdbcTemplate.getReadOnly()){
			throw new DbException(readOnlyErrorMsg);
		}
		SqlReporter.doReport(sql, paramMap);
		// A fresh NamedParameterJdbcTemplate over the same template is made on each call so that
		// :name placeholders can be bound from paramMap.
		return new NamedParameterJdbcTemplate(jdbcTemplate).update(sql, paramMap);
	}

	public List<Map<String, Object>> query(String sql, Object... params) {
		if(jdbcTemplate.getWriteOnly()){
			throw new DbException(writeOnlyErrorMsg);
		}
		SqlReporter.doReport(sql, params);
		// Each row becomes a column-name-to-value map through getColumnMapRowMapper; no rows gives
		// an empty list.
		return jdbcTemplate.query(sql, params, getColumnMapRowMapper());
	}

	public List<Map<String, Object>> query(Map<String, Object> paramMap, String sql) {
		if(jdbcTemplate.getWriteOnly()){
			throw new DbException(writeOnlyErrorMsg);
		}
		SqlReporter.doReport(sql, paramMap);
		return new NamedParameterJdbcTemplate(jdbcTemplate).query(sql, new MapSqlParameterSource(paramMap),getColumnMapRowMapper());
	}

	public Map<String, Object> queryFirst(String sql, Object... params) {
		// Fetches every row and keeps the first; the result is null, not an empty map, when
		// nothing matched.
		List<Map<String, Object>> list = query(sql, params);
		if(list != null && list.size() > 0){
			return list.get(0);
		}else{
			return null;
		}
	}

	public Map<String, Object> queryFirst(Map<String, Object> paramMap, String sql) {
		List<Map<String, Object>> list = query(paramMap, sql);
		if(list != null && list.size() > 0){
			return list.get(0);
		}else{
			return null;
		}
	}

	public String queryForStr(String sql, Object... params) {
		Map<String, Object> map = queryFirst(sql, params);
		// Reads the first column by the row map's key iteration order and calls toString on it, so
		// a null value there throws NullPointerException.
		if (map != null && !map.isEmpty())
			return map.get(map.keySet().toArray()[0]).toString();
		else
			return null;
	}

	public String queryForStr(Map<String, Object> paramMap, String sql) {
		Map<String, Object> map = queryFirst(paramMap, sql);
		if (map != null && !map.isEmpty())
			return map.get(map.keySet().toArray()[0]).toString();
		else
			return null;
	}

	public int queryForInt(String sql, Object... params) {
		// Parses the first column's text, so no row gives NullPointerException and a value such as
		// 3.5 gives NumberFormatException; a BigDecimal 7 becomes "7" and then 7.
		return Integer.valueOf(queryForObject(sql, params).toString());
	}

	public int queryForInt(Map<String, Object> paramMap, String sql) {
		return Integer.valueOf(queryForObject(paramMap, sql).toString());
	}

	public long queryForLong(String sql, Object... params) {
		// Same parsing as queryForInt, but into a long; both count methods rely on it.
		return Long.valueOf(queryForObject(sql, params).toString());
	}

	public long queryForLong(Map<String, Object> paramMap, String sql) {
		return Long.valueOf(queryForObject(paramMap, sql).toString());
	}

	public Object queryForObject(String sql, Object... params) {
		Map<String, Object> map = queryFirst(sql, params);
		// Returns the raw first-column value of the first row, or null when there is no row.
		if (map != null && !map.isEmpty())
			return map.get(map.keySet().toArray()[0]);
		else
			return null;
	}

	public Object queryForObject(Map<String, Object> paramMap, String sql) {
		Map<String, Object> map = queryFirst(paramMap, sql);
		if (map != null && !map.isEmpty())
			return map.get(map.keySet().toArray()[0]);
		else
			return null;
	}

	public long count(String sql, Object... params) {
		// Runs the SQL that SqlKit.buildCountSql derives from sql, with the same params, and reads
		// the first column of the first row as a long.
		return this.queryForLong(SqlKit.buildCountSql(sql), params);
	}

	public long count(Map<String, Object> paramMap, String sql) {
		return this.queryForLong(paramMap, SqlKit.buildCountSql(sql));
	}

	/** 
	 * 直接给pageNo参数
	 * @param pageNo	页码
	 * @param pageSize	每页记录数
	 * @param sql		sql
	 * @param params	参数
	 * @return	Page<Map<String, Object>>
	 */
	public Page<Map<String, Object>> page(int pageNo, int pageSize, String sql, Object... params) {
		// Same count, Page, dialect and query order as findPage, but the rows stay as maps.
		int entityCount = (int)this.count(sql, params);
		Page<Map<String, Object>> page = new Page<Map<String, Object>>(pageSize, pageNo, entityCount);
		SqlParams spp = jdbcTemplate.getDialect().page(page, sql, params);
		page.setEntities(query(spp.getSql(), spp.getParams()));
		return page;
	}

	/**
	 * 直接给firstEntityIndex参数
	 * @param firstEntityIndex	第一条记录index
	 * @param pageSize	每页记录数
	 * @param sql		sql
	 * @param params	参数
	 * @return	Page<Map<String, Object>>
	 */
	public Page<Map<String, Object>> page(long firstEntityIndex,
			int pageSize, String sql, Object... params) {
		int entityCount = (int)this.count(sql, params);
		Page<Map<String, Object>> page = new Page<Map<String, Object>>(pageSize, firstEntityIndex, entityCount);
		SqlParams spp = jdbcTemplate.getDialect().page(page, sql, params);
		page.setEntities(query(spp.getSql(), spp.getParams()));
		return page;
	}

	public Page<Map<String, Object>> page(int pageNo, int pageSize,
			Map<String, Object> paramMap, String sql) {
		int entityCount = (int)this.count(paramMap, sql);
		Page<Map<String, Object>> page = new Page<Map<String, Object>>(pageSize, pageNo, entityCount);
		SqlParams spp = jdbcTemplate.getDialect().pageParamMap(page, sql, paramMap);
		page.setEntities(query(spp.getParamMap(), spp.getSql()));
		return page;
	}

	public Page<Map<String, Object>> page(long firstEntityIndex, int pageSize,
			Map<String, Object> paramMap, String sql) {
		int entityCount = (int)this.count(paramMap, sql);
		Page<Map<String, Object>> page = new Page<Map<String, Object>>(pageSize, firstEntityIndex, entityCount);
		SqlParams spp = jdbcTemplate.getDialect().pageParamMap(page, sql, paramMap);
		page.setEntities(query(spp.getParamMap(), spp.getSql()));
		return page;
	}

	/**
	 * Raw Page, so the row maps are stored as its entities whatever element type the caller
	 * declared.
	 */
	public void page(Page page, String sql, Object... params) {
		int entityCount = (int)this.count(sql, params);
		page.setEntityCount(entityCount);
		SqlParams spp = jdbcTemplate.getDialect().page(page, sql, params);
		page.setEntities(query(spp.getSql(), spp.getParams()));
	}

	public void page(Page page,
			Map<String, Object> paramMap, String sql) {
		int entityCount = (int)this.count(paramMap, sql);
		page.setEntityCount(entityCount);
		SqlParams spp = jdbcTemplate.getDialect().pageParamMap(page, sql, paramMap);
		page.setEntities(query(spp.getParamMap(), spp.getSql()));
	}

	public void tx(final IAtom atom, int isolationLevel, int propagationBehavior) {
		// A new transaction manager is set up on each call: the JTA one is fetched through
		// BeanKit, otherwise a DataSourceTransactionManager is made over this template's data
		// source.
		PlatformTransactionManager txManager = null;
		if (jdbcTemplate.getJtaSupport()) {
			JtaTransactionManager jtaTxManager = BeanKit.getBean(JtaTransactionManager.class);
			// JTA cannot set the isolation level of its resources; let the level through unused
			jtaTxManager.setAllowCustomIsolationLevels(true);
			txManager = jtaTxManager;
		} else {
			// Separate manager instances on the same DataSource still share the connection Spring
			// binds to the thread, so with PROPAGATION_REQUIRED a nested tx on that source joins
			// the outer one.
			DataSourceTransactionManager dsTxManager = new DataSourceTransactionManager();
			dsTxManager.setDataSource(jdbcTemplate.getDataSource());
			txManager = dsTxManager;
		}
		TransactionTemplate transactionTemplate = new TransactionTemplate(txManager);
		transactionTemplate.setIsolationLevel(isolationLevel);
		transactionTemplate.setPropagationBehavior(propagationBehavior);
		// A RuntimeException or Error thrown by atom rolls the transaction back and is rethrown; a
		// normal return commits.
		transactionTemplate.execute(new TransactionCallbackWithoutResult() {
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				atom.execute();
			}
		});
	}

	public void tx(final IAtom atom, int isolationLevel) {
		// Isolation comes from the caller, propagation from this wrapper's field.
		tx(atom, isolationLevel, propagationBehavior);
	}

	public void tx(int propagationBehavior, final IAtom atom) {
		// The int comes first here and last in tx(atom, int), which is how a propagation value is
		// told apart from an isolation value.
		tx(atom, isolationLevel, propagationBehavior);
	}

	public void tx(final IAtom atom) {
		// Uses both field values, which no method in this class changes.
		tx(atom, isolationLevel, propagationBehavior);
	}
	
	protected RowMapper<Map<String, Object>> getColumnMapRowMapper() {
		// Protected so a subclass can change the shape of each row map; a new mapper is made for
		// every query.
		return new SeasonColumnMapRowMapper();
	}

}

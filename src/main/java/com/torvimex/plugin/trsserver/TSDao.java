/*
 * Runs searches and writes against one TRS server taken from the settings TSPro.init stores,
 * opening a new connection for each call and closing it in finally. The three query methods
 * validate the same way and issue the same executeSelect, then differ in what they read back: one
 * page of rows, every row, or only the hit count. Rows are returned as maps keyed by the requested
 * column names. Writes are refused when the server's readOnly value equals "true" ignoring case,
 * and TRS failures are rethrown as DbException.
 */
package com.torvimex.plugin.trsserver;

import com.torvimex.common.StrKit;
import com.torvimex.core.db.DbException;
import com.torvimex.core.db.Page;
import com.trs.client.TRSConnection;
import com.trs.client.TRSException;
import com.trs.client.TRSResultSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 检索Dao
 */
public class TSDao {

	private static final Logger logger = Logger.getLogger(TSDao.class);

	/**
	 * Null when serverName is not a key of TSPro.trsServerPropertiesMap, or when init has not yet
	 * set a default.
	 */
	private final TRSServerProperties tsp;

	public static TSDao use(){
		return new TSDao();
	}

	public static TSDao use(String serverName){
		return new TSDao(serverName);
	}

	public TSDao(){
		tsp = TSPro.defaultTrsServerProperties;
	}

	public TSDao(String serverName){
		tsp = TSPro.trsServerPropertiesMap.get(serverName);
	}

	/**
	 * Opens a fresh connection from the stored ip, port, user and password; the caller owns it and
	 * must close it. A connect failure becomes DbException.
	 */
	private TRSConnection getTRSConnection(TRSServerProperties tsp){
		TRSConnection conn = null;
		try {
			conn = new TRSConnection();
			conn.connect(tsp.getIp(), tsp.getPort(), tsp.getUser(), tsp.getPassword());
			return conn;
		} catch (TRSException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Returns one page as a Page, or null with a logged error when param, its table name or its
	 * column list is missing.
	 */
	public Page pageQuery(TRSParam param, Integer pageIndex, Integer pageSize) {

		if(param == null) {
			logger.error("TRSServer检索参数为空");
			return null;
		}

		if(StrKit.isEmpty(param.getStrTable())) {
			logger.error("TRSServer检索表名为空");
			return null;
		}

		if(param.getStrColumns() == null || param.getStrColumns().length == 0) {
			logger.error("没有设置检索字段");
			return null;
		}

		Integer iOption = 0;
		if(param.getiOption() != null) {
			iOption = param.getiOption();
		}

		Integer cutSize = 200;
		if (param.getCutSize() != null) {
			cutSize = param.getCutSize();
		}
		
		// A color turns on highlighted reading with cutSize; without one, values are read whole
		// and cutSize is not used.
		boolean isSubstring = false;
		String color = "#d71047";
		if(param.getColor() != null) {
			color = param.getColor();
			isSubstring = true;
		}

		Integer _pageIndex = pageIndex;
		Integer _pageSize = pageSize;

		if(null == _pageIndex) {
			_pageIndex = 1;
		}
		if(null == _pageSize) {
			_pageSize = 10;
		}
		// Zero or negative values fall back as well, so pageIndex -3 with pageSize 0 becomes page
		// 1 with 10 rows.
		if(_pageIndex <= 0) {
			_pageIndex = 1;
		}
		if(_pageSize <= 0) {
			_pageSize = 10;
		}

		Page page = null;
		TRSConnection conn = getTRSConnection(tsp);
		TRSResultSet trsrs = null;
		List<Map<String, Object>> mapList = null;
		Map<String, Object> map = null;
		int totalCount = 0;
		try {

			trsrs = new TRSResultSet(conn);

			// Runs the search with param's where, order and default search field; queryAll and
			// getCount make the same call but pass 0 in place of iOption.
			trsrs.executeSelect(param.getStrTable(),
					param.getStrWhere(),
					param.getStrOrder(),
					"",
					param.getDefaultSearch(),
					iOption,
					115,
					false);


			// 指定从检索结果中读出哪些字段的值，存放在TRSResultSet中

			String[] strColumns = param.getStrColumns();
			// Joins the column names with commas, e.g. {"title","body"} gives "title,body," and
			// the trailing comma is then cut.
			String readColumns = "";
			for(int j = 0; j < strColumns.length; j++) {
				readColumns += strColumns[j] + ",";
			}
			if(readColumns.length() > 0) {
				readColumns = readColumns.substring(0, readColumns.length() - 1);
			}
			trsrs.setReadOptions(115, readColumns, "");
			trsrs.setBufferSize(128, _pageSize);

			trsrs.setPage(_pageIndex);

			// 逐条显示
			mapList = new ArrayList<Map<String, Object>>();

			// Stops after _pageSize rows, after as many rows as getRecordCount reports, or as soon
			// as moveNext returns false, whichever comes first.
			for(int j = 0; (j < _pageSize) && (j < trsrs.getRecordCount()); j++)
			{
				map = new HashMap<String, Object>();
				for(int i = 0; i < strColumns.length; i++) {

					if(isSubstring) {
						map.put(strColumns[i], trsrs.getStringWithCutsize(strColumns[i], cutSize, color));
					} else {
						map.put(strColumns[i], trsrs.getString(strColumns[i]));
					}
				}
				mapList.add(map);

				if (!trsrs.moveNext())
				{
					break;
				}
			}			

			// The record count is used as the total across all pages and passed to Page with this
			// page's rows.
			totalCount = (int)trsrs.getRecordCount();
			page = new Page(mapList, _pageIndex, _pageSize, totalCount);

		}catch(TRSException e) {
			throw new DbException(e);
		} finally {
			// Closes the result set before its connection, each only while still open, on both the
			// success and the exception path.
			if (trsrs != null && !trsrs.isClosed()) {
				trsrs.close();
			}

			if (conn != null && !conn.isClosed()) {
				conn.close();
			}
		}
		return page;
	}



	/**
	 * Reads every hit into a map holding "resultList" and "totalCount", or returns null with a
	 * logged error on the same missing inputs as pageQuery. It uses no option value and no
	 * highlighting.
	 */
	public Map<String,Object> queryAll(TRSParam param){

		if(param == null) {
			logger.error("TRSServer检索参数为空");
			return null;
		}

		if(StrKit.isEmpty(param.getStrTable())) {
			logger.error("TRSServer检索表名为空");
			return null;
		}

		if(param.getStrColumns() == null || param.getStrColumns().length == 0) {
			logger.error("没有设置检索字段");
			return null;
		}

		TRSConnection conn = getTRSConnection(tsp);
		TRSResultSet trsrs = null;
		List<Map<String, Object>> mapList = null;
		Map<String, Object> map = null;
		int totalCount = 0;
		try {

			trsrs = new TRSResultSet(conn);

			trsrs.executeSelect(param.getStrTable(), 
					param.getStrWhere(), 
					param.getStrOrder(), 
					"", 
					param.getDefaultSearch(), 
					0, 
					115,
					false);

			String[] strColumns = param.getStrColumns();
			String readColumns = "";

			for(int j = 0; j < strColumns.length; j++) {
				readColumns += strColumns[j] + ",";
			}
			if(readColumns.length() > 0) {
				readColumns = readColumns.substring(0,readColumns.length()-1);
			}
			trsrs.setReadOptions(115, readColumns, "");
			mapList = new ArrayList<Map<String, Object>>();
			// 逐条显示
			totalCount = (int)trsrs.getRecordCount();
			
			// Each pass calls moveNext first and adds a row only when that returns true.
			for(int j = 0; j < totalCount; j++){

				map = new HashMap<String, Object>();
				if(trsrs.moveNext()) {
					for(int i = 0; i < strColumns.length; i++) {
						map.put(strColumns[i],trsrs.getString(strColumns[i]));
					}
					mapList.add(map);
				}
			}

		} catch (TRSException e) {
			throw new DbException(e);
		} finally {
			if (trsrs != null && !trsrs.isClosed()) {
				trsrs.close();
			}
			if (conn != null && !conn.isClosed()) {
				conn.close();
			}
		}

		// Built after the finally block, so the connection is already closed. A DbException means
		// nothing is returned.
		Map<String, Object> returnMap = new HashMap<String,Object>();
		returnMap.put("resultList", mapList);
		returnMap.put("totalCount", totalCount);

		return returnMap;
	}

	/**
	 * Returns only the hit count. Unlike the other queries it needs no columns, only a table name.
	 */
	public Integer getCount(TRSParam param){

		if(param == null) {
			logger.error("TRSServer检索参数为空");
			return null;
		}

		if(StrKit.isEmpty(param.getStrTable())) {
			logger.error("TRSServer检索表名为空");
			return null;
		}

		TRSConnection conn = getTRSConnection(tsp);
		TRSResultSet trsrs = null;
		int totalCount = 0;
		try {
			trsrs = new TRSResultSet(conn);
			trsrs.executeSelect(param.getStrTable(),
					param.getStrWhere(),
					param.getStrOrder(),
					"",
					param.getDefaultSearch(),
					0,
					115,
					false);
			totalCount = (int)trsrs.getRecordCount();
		} catch (TRSException e) {
			throw new DbException(e);
		} finally {
			if (trsrs != null && !trsrs.isClosed()) {
				trsrs.close();
			}
			if (conn != null && !conn.isClosed()) {
				conn.close();
			}
		}
		return totalCount;
	}

	/**
	 * Inserts through executeInsert and returns its int result. The readOnly check runs before
	 * connecting, and "TRUE" blocks writes just as "true" does.
	 */
	public int save(String strName,String strOwner,String strValues) {
		if(tsp.getReadOnly().equalsIgnoreCase("true")) {
			throw new DbException("该TRSSever库只读");
		}

		TRSConnection conn = getTRSConnection(tsp);
		int returnInt = 0;

		try {
			returnInt = conn.executeInsert(strName, strOwner, strValues);
		} catch (TRSException e) {
			throw new DbException(e);
		}finally {

			if (conn != null && !conn.isClosed()) {
				conn.close();
			}
		}
		return returnInt;
	}

	/**
	 * Same read-only rule and connection handling as save, applying strValues to the records
	 * matched by strWhere.
	 */
	public int update(String strName,String strOwner,String strValues,String strWhere) {
		if(tsp.getReadOnly().equalsIgnoreCase("true")) {
			throw new DbException("该TRSSever库只读");
		}

		TRSConnection conn = getTRSConnection(tsp);
		int returnInt = 0;

		try {
			returnInt = conn.executeUpdate(strName, strOwner, strValues, strWhere);
		} catch (TRSException e) {
			throw new DbException(e);
		}finally {

			if (conn != null && !conn.isClosed()) {
				conn.close();
			}
		}
		return returnInt;
	}

	/**
	 * Same read-only rule and connection handling as save; bFastEnable is passed straight to
	 * executeDelete.
	 */
	public int delete(String strName,String strOwner,String strWhere,boolean bFastEnable) {
		if(tsp.getReadOnly().equalsIgnoreCase("true")) {
			throw new DbException("该TRSSever库只读");
		}

		TRSConnection conn = getTRSConnection(tsp);
		int returnInt = 0;

		try {
			returnInt = conn.executeDelete(strName, strOwner, strWhere, bFastEnable);
		} catch (TRSException e) {
			throw new DbException(e);
		}finally {

			if (conn != null && !conn.isClosed()) {
				conn.close();
			}
		}
		return returnInt;
	}
}

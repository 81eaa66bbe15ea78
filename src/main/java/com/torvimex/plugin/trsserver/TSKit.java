/*
 * Static shortcuts to TSDao. use returns a new TSDao on each call, while the query and write
 * methods delegate to one shared TSDao bound to the default server.
 */
package com.torvimex.plugin.trsserver;

import com.torvimex.core.db.Page;

import java.util.Map;

public class TSKit {

	/**
	 * Captures defaultTrsServerProperties once, when TSKit is initialized, so TSPro.init must run
	 * before TSKit is first used; a later init does not change this instance.
	 */
	private static TSDao tsDao = TSDao.use();

	public static TSDao use() {
		return TSDao.use();
	}

	public static TSDao use(String serverName) {
		return TSDao.use(serverName);
	}

	public static Page pageQuery(TRSParam param, Integer pageIndex, Integer pageSize) {
		return tsDao.pageQuery(param, pageIndex, pageSize);
	}

	public static Map<String,Object> queryAll(TRSParam param){
		return tsDao.queryAll(param);
	}

	public static Integer getCount(TRSParam param){
		return tsDao.getCount(param);
	}

	public static int save(String strName,String strOwner,String strValues) {
		return tsDao.save(strName, strOwner, strValues);
	}

	public static int update(String strName,String strOwner,String strValues,String strWhere) {
		return tsDao.update(strName, strOwner, strValues, strWhere);
	}

	public static int delete(String strName,String strOwner,String strWhere,boolean bFastEnable) {
		return tsDao.delete(strName, strOwner, strWhere, bFastEnable);
	}
}

/*
 * Mutable holder of search settings that TSDao reads to run a query: the table, where clause, sort
 * field, default search field, the columns to read back, and an optional option value, summary
 * length and highlight color. When those optional fields are left null, pageQuery falls back to 0,
 * 200 and a fixed color.
 */
package com.torvimex.plugin.trsserver;

public class TRSParam {

	// 表名
	private String strTable;
	
	// where
	private String strWhere;

	// order 排序字段
	private String strOrder;

	// 默认字段
	private String defaultSearch;

	// 检索字段
	private String[] strColumns;

	// 最大摘要长度
	private Integer cutSize;

	// 检索选项
	private Integer iOption;
	
	// 高亮颜色
	private String color;

	public String getStrTable() {
		return strTable;
	}

	public void setStrTable(String strTable) {
		this.strTable = strTable;
	}

	public String getStrWhere() {
		return strWhere;
	}

	public void setStrWhere(String strWhere) {
		this.strWhere = strWhere;
	}

	public String getStrOrder() {
		return strOrder;
	}

	public void setStrOrder(String strOrder) {
		this.strOrder = strOrder;
	}

	public String getDefaultSearch() {
		return defaultSearch;
	}

	public void setDefaultSearch(String defaultSearch) {
		this.defaultSearch = defaultSearch;
	}

	public String[] getStrColumns() {
		return strColumns;
	}

	public void setStrColumns(String[] strColumns) {
		this.strColumns = strColumns;
	}

	public Integer getiOption() {
		return iOption;
	}

	public void setiOption(Integer iOption) {
		this.iOption = iOption;
	}

	public Integer getCutSize() {
		return cutSize;
	}

	public void setCutSize(Integer cutSize) {
		this.cutSize = cutSize;
	}
	
	public TRSParam() {
	
	}
	/**
	 * Leaves cutSize, iOption and color null, so pageQuery uses its defaults and reads values
	 * without highlighting.
	 */
	public TRSParam(String strTable, String strWhere, String strOrder, String defaultSearch, String[] strColumns) {
		this.strTable = strTable;
		this.strWhere = strWhere;
		this.strOrder = strOrder;
		this.defaultSearch = defaultSearch;
		this.strColumns = strColumns;
	}

	public String getColor() {
		return color;
	}

	/**
	 * Any non-null color makes pageQuery read each column through getStringWithCutsize with
	 * cutSize and this color, rather than plain getString.
	 */
	public void setColor(String color) {
		this.color = color;
	}
}

/*
 * Holds one page of query results with its size, 1-based page number, zero-based offset of its
 * first row and total row count. A page can be built from either the page number or the offset,
 * and the other value is derived from it.
 */
package com.torvimex.core.db;

import java.util.List;

/**
 * 分页结果
 */
public class Page<T> {

	private int pageSize;
	private int pageNo;
	private long firstEntityIndex;
	private int entityCount;
	private List<T> entities;

	public Page(int pageSize, int pageNo, int entityCount) {
		this.pageSize = pageSize;
		this.pageNo = pageNo;
		// Offset from the page number: pageSize 20 and pageNo 3 give (3 - 1) * 20 = 40, and the
		// long cast keeps a large product from overflowing int.
		this.firstEntityIndex = (long) (pageNo - 1) * pageSize;
		this.entityCount = entityCount;
	}

	public Page(int pageSize, long firstEntityIndex, int entityCount) {
		this.pageSize = pageSize;
		// Page number from the offset: offset 45 with pageSize 20 gives 45 / 20 + 1 = 3, so an
		// offset inside a page maps to that page.
		this.pageNo = (int) (firstEntityIndex / pageSize) + 1;
		this.firstEntityIndex = firstEntityIndex;
		this.entityCount = entityCount;
	}

	public Page(List<T> entities, int pageIndex, int pageSize, int totalCount) {
		// Delegates to the page-number constructor, so pageIndex is taken as 1-based.
		this(pageSize, pageIndex, totalCount);
		this.entities = entities;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageNo() {
		return pageNo;
	}

	public long getFirstEntityIndex() {
		return firstEntityIndex;
	}

	public int getEntityCount() {
		return entityCount;
	}

	public void setEntityCount(int entityCount) {
		this.entityCount = entityCount;
	}

	public int getPageCount() {
		// Ceiling division: 41 rows at 20 per page give (41 + 19) / 20 = 3 pages, and 0 rows give
		// 0.
		return (entityCount + pageSize - 1) / pageSize;
	}

	public List<T> getEntities() {
		return entities;
	}

	public void setEntities(List<T> entities) {
		this.entities = entities;
	}
}

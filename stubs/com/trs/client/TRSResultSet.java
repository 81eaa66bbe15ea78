/*
 * Stand-in for the TRS Server client, which no registry serves: only the members that Season's
 * trsserver plugin calls. A where expression is field=word terms joined by " and "; a bare word
 * searches the default field. A record matches when its fields contain every word.
 */
package com.trs.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class TRSResultSet {

	private TRSConnection conn;
	private List<Map<String, String>> result = new ArrayList<Map<String, String>>();
	private List<String> words = new ArrayList<String>();
	private int bufferSize = 1;
	private int cursor = -1;

	public TRSResultSet(TRSConnection conn) {
		this.conn = conn;
	}

	/**
	 * Finds the records that match strWhere, sorted by strOrder ("-field" descending). The cursor
	 * stands before the first record until moveNext or setPage.
	 */
	public void executeSelect(String strTable, String strWhere, String strOrder, String strLinks, String strDefault, int iOption,
			int iHitPointType, boolean bContinue) throws TRSException {
		List<Map<String, String>> records = conn.getTable(strTable);
		synchronized (records) {
			for (Map<String, String> record : records) {
				if (matches(record, strWhere, strDefault)) {
					result.add(record);
				}
			}
		}
		if (strWhere != null) {
			for (String term : strWhere.split("\\s+and\\s+")) {
				String word = term.substring(term.indexOf('=') + 1).trim();
				if (!word.isEmpty()) words.add(word);
			}
		}
		if (strOrder != null && !strOrder.trim().isEmpty()) {
			final boolean desc = strOrder.trim().startsWith("-");
			final String field = strOrder.trim().replaceFirst("^[-+]", "");
			Collections.sort(result, new Comparator<Map<String, String>>() {
				public int compare(Map<String, String> a, Map<String, String> b) {
					String x = a.get(field) == null ? "" : a.get(field);
					String y = b.get(field) == null ? "" : b.get(field);
					return desc ? y.compareTo(x) : x.compareTo(y);
				}
			});
		}
		cursor = -1;
	}

	static boolean matches(Map<String, String> record, String strWhere, String strDefault) {
		if (strWhere == null || strWhere.trim().isEmpty()) {
			return true;
		}
		for (String term : strWhere.trim().split("\\s+and\\s+")) {
			int i = term.indexOf('=');
			String field = i < 0 ? strDefault : term.substring(0, i).trim();
			String value = field == null ? null : record.get(field);
			if (value == null || !value.contains(term.substring(i + 1).trim())) {
				return false;
			}
		}
		return true;
	}

	public void setReadOptions(int iOption, String strColumns, String strDelimiter) {
	}

	public void setBufferSize(int iBufferSize, int iPageSize) {
		bufferSize = iPageSize;
	}

	/**
	 * Moves the cursor to the first record of the page, pages of the buffer's page size.
	 */
	public void setPage(int iPage) {
		cursor = (iPage - 1) * bufferSize;
	}

	public boolean moveNext() {
		cursor++;
		return cursor < result.size();
	}

	public long getRecordCount() {
		return result.size();
	}

	public String getString(String strField) throws TRSException {
		if (cursor < 0 || cursor >= result.size()) {
			throw new TRSException("no current record");
		}
		return result.get(cursor).get(strField);
	}

	/**
	 * The value cut to iCutSize characters, each searched word wrapped in a font of strColor.
	 */
	public String getStringWithCutsize(String strField, int iCutSize, String strColor) throws TRSException {
		String value = getString(strField);
		if (value == null) {
			return null;
		}
		if (value.length() > iCutSize) {
			value = value.substring(0, iCutSize);
		}
		for (String word : words) {
			value = value.replace(word, "<font color=\"" + strColor + "\">" + word + "</font>");
		}
		return value;
	}

	public boolean isClosed() {
		return conn == null;
	}

	public void close() {
		conn = null;
	}
}

/*
 * Stand-in for the TRS Server client, which no registry serves: only the members that Season's
 * trsserver plugin calls. It keeps each server's tables in memory, per ip:port; a record is a map
 * of field to value.
 */
package com.trs.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TRSConnection {

	private static final Map<String, Map<String, List<Map<String, String>>>> servers = new HashMap<String, Map<String, List<Map<String, String>>>>();

	private Map<String, List<Map<String, String>>> tables;

	/**
	 * Refuses a port that is not a number.
	 */
	public void connect(String ip, String port, String user, String password) throws TRSException {
		try {
			Integer.parseInt(port.trim());
		} catch (NumberFormatException e) {
			throw new TRSException("bad port: " + port);
		}
		synchronized (servers) {
			String server = ip + ":" + port.trim();
			tables = servers.get(server);
			if (tables == null) {
				tables = new HashMap<String, List<Map<String, String>>>();
				servers.put(server, tables);
			}
		}
	}

	public boolean isClosed() {
		return tables == null;
	}

	public void close() {
		tables = null;
	}

	synchronized List<Map<String, String>> getTable(String table) throws TRSException {
		if (tables == null) {
			throw new TRSException("not connected");
		}
		List<Map<String, String>> records = tables.get(table);
		if (records == null) {
			records = new ArrayList<Map<String, String>>();
			tables.put(table, records);
		}
		return records;
	}

	/**
	 * Adds one record from the field=value lines of strValues.
	 */
	public int executeInsert(String strTable, String strOwner, String strValues) throws TRSException {
		Map<String, String> record = new LinkedHashMap<String, String>();
		record.putAll(parseValues(strValues));
		List<Map<String, String>> records = getTable(strTable);
		synchronized (records) {
			records.add(record);
		}
		return 1;
	}

	public int executeUpdate(String strTable, String strOwner, String strValues, String strWhere) throws TRSException {
		int count = 0;
		List<Map<String, String>> records = getTable(strTable);
		synchronized (records) {
			for (Map<String, String> record : records) {
				if (TRSResultSet.matches(record, strWhere, null)) {
					record.putAll(parseValues(strValues));
					count++;
				}
			}
		}
		return count;
	}

	public int executeDelete(String strTable, String strOwner, String strWhere, boolean bFastEnable) throws TRSException {
		int count = 0;
		List<Map<String, String>> records = getTable(strTable);
		synchronized (records) {
			for (Iterator<Map<String, String>> it = records.iterator(); it.hasNext();) {
				if (TRSResultSet.matches(it.next(), strWhere, null)) {
					it.remove();
					count++;
				}
			}
		}
		return count;
	}

	private static Map<String, String> parseValues(String strValues) throws TRSException {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String line : strValues.split("\\r?\\n")) {
			if (line.trim().isEmpty()) continue;
			int i = line.indexOf('=');
			if (i <= 0) {
				throw new TRSException("bad value line: " + line);
			}
			values.put(line.substring(0, i).trim(), line.substring(i + 1));
		}
		return values;
	}
}

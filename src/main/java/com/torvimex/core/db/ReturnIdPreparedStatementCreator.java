/*
 * Prepares a statement that asks the driver to return generated key values, then binds the given
 * parameters to it in order.
 */
package com.torvimex.core.db;

import com.torvimex.common.StrKit;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.springframework.jdbc.core.ArgumentPreparedStatementSetter;
import org.springframework.jdbc.core.PreparedStatementCreator;

/**
 * 返回主键值的 PreparedStatement，pkNames 为逗号分隔的主键名
 */
public class ReturnIdPreparedStatementCreator implements PreparedStatementCreator {

	private final String sql;
	private final Object[] params;
	private final String pkNames;

	public ReturnIdPreparedStatementCreator(String sql, Object[] params, String pkNames) {
		this.sql = sql;
		this.params = params;
		this.pkNames = pkNames;
	}

	public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
		// With no key names the driver chooses which generated keys to return; otherwise only the
		// named columns are requested, for example "id,code" asks for id and code.
		PreparedStatement ps = StrKit.isEmpty(pkNames) ? con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)
				: con.prepareStatement(sql, pkNames.split(","));
		// Binds params to the ? marks by position, using Spring's usual value-to-type handling.
		new ArgumentPreparedStatementSetter(params).setValues(ps);
		return ps;
	}
}

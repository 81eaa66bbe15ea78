/*
 * Extends Spring's JdbcTemplate with per-template read-only, write-only and JTA flags and the SQL
 * dialect, so code holding the template can read them alongside running queries. All four are
 * plain mutable fields that keep their defaults until a setter runs after construction.
 */
package com.torvimex.core.db;

import com.torvimex.core.db.dialect.Dialect;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 带只读、只写、JTA 标志和方言的 JdbcTemplate
 */
public class JdbcTemplateExt extends JdbcTemplate {

	private boolean readOnly;
	private boolean writeOnly;
	private boolean jtaSupport;
	/**
	 * Null until setDialect runs, because the constructor only takes the DataSource.
	 */
	private Dialect dialect;

	public JdbcTemplateExt(DataSource dataSource) {
		super(dataSource);
	}

	public boolean getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean getWriteOnly() {
		return writeOnly;
	}

	public void setWriteOnly(boolean writeOnly) {
		this.writeOnly = writeOnly;
	}

	public boolean getJtaSupport() {
		return jtaSupport;
	}

	public void setJtaSupport(boolean jtaSupport) {
		this.jtaSupport = jtaSupport;
	}

	public Dialect getDialect() {
		return dialect;
	}

	public void setDialect(Dialect dialect) {
		this.dialect = dialect;
	}
}

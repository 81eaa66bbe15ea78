/*
 * Unit of work that DaoWrapper.tx runs inside a single transaction.
 */
package com.torvimex.core.db;

public interface IAtom {

	public void execute();
}

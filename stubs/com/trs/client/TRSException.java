/*
 * Stand-in for the TRS Server client, which no registry serves: only the members that Season's
 * trsserver plugin calls. See TRSConnection.
 */
package com.trs.client;

public class TRSException extends Exception {

	private static final long serialVersionUID = 1L;

	public TRSException(String message) {
		super(message);
	}
}

package com.torvimex.token;

import java.io.Serializable;

/**
 * What ITokenCache stores: an id and its expiry time in milliseconds.
 */
public class Token implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private long expirationTime;

	/**
	 * No checks are made: id may be null and expirationTime can be any value.
	 */
	public Token(String id, long expirationTime) {
		this.id = id;
		this.expirationTime = expirationTime;
	}

	public String getId() {
		return id;
	}

	public long getExpirationTime() {
		return expirationTime;
	}
}

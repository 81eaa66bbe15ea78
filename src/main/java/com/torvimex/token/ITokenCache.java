/*
 * Contract for a Token store supporting add, remove, lookup and listing.
 */
package com.torvimex.token;

import java.util.List;

public interface ITokenCache {

	void put(Token token);
	void remove(Token token);
	boolean contains(Token token);
	List<Token> getAll();
}

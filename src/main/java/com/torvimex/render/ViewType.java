/*
 * Enum of the view engine kinds, with a generic OTHER value.
 */
package com.torvimex.render;

public enum ViewType {
	VELOCITY,
	HTTL,
	OTHER,
	BEETL
}

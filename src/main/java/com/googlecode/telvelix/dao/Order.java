package com.googlecode.telvelix.dao;

/**
 * Ordering by a property; the type is "asc" or "desc".
 */
public class Order {

	private final String property;
	private final String type;

	public Order(String property, String type) {
		this.property = property;
		this.type = type;
	}

	public String getProperty() {
		return property;
	}

	public String getType() {
		return type;
	}

}

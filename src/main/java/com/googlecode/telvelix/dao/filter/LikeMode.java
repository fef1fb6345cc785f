package com.googlecode.telvelix.dao.filter;

/**
 * Where the value of a like restriction must stand in the property.
 */
public enum LikeMode {
	ANYWHERE, END, EXACT, START
}

/*
 * Immutable like restriction for a Filter: the text to match, the LikeMode that places it within
 * the property, and whether letter case must match.
 */
package com.googlecode.telvelix.dao.filter;

public class LikeRestriction {

	private final String value;
	private final LikeMode likeMode;
	private final boolean caseSensitivity;

	public LikeRestriction(String value, LikeMode likeMode, boolean caseSensitivity) {
		this.value = value;
		this.likeMode = likeMode;
		this.caseSensitivity = caseSensitivity;
	}

	public String getValue() {
		return value;
	}

	public LikeMode getLikeMode() {
		return likeMode;
	}

	public boolean isCaseSensitivity() {
		return caseSensitivity;
	}

}

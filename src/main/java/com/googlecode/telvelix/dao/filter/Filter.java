package com.googlecode.telvelix.dao.filter;

import java.util.HashMap;
import java.util.Map;

/**
 * Restrictions by property name: equal values, null (true) or not null (false), and like.
 */
public class Filter {

	private final Map<String, Object> equals = new HashMap<String, Object>();
	private final Map<String, Boolean> nulls = new HashMap<String, Boolean>();
	private final Map<String, LikeRestriction> like = new HashMap<String, LikeRestriction>();

	public Map<String, Object> getEquals() {
		return equals;
	}

	public Map<String, Boolean> getNulls() {
		return nulls;
	}

	public Map<String, LikeRestriction> getLike() {
		return like;
	}

}

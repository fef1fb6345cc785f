/*
 * Unchecked failure of DAO lookup or creation; the cause may be null.
 */
package com.googlecode.telvelix.dao;

public class DaoException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DaoException(String message, Throwable cause) {
		super(message, cause);
	}

}

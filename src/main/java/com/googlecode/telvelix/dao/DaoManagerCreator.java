/*
 * Produces a DaoManager without being handed an EntityManager.
 */
package com.googlecode.telvelix.dao;

public interface DaoManagerCreator {

	DaoManager createDaoManager();

}

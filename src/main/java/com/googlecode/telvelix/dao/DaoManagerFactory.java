package com.googlecode.telvelix.dao;

import javax.persistence.EntityManager;

/**
 * Handed in by the library's caller: makes the DaoManager for an EntityManager.
 */
public interface DaoManagerFactory {

	DaoManager createDaoManager(EntityManager entityManager);

}

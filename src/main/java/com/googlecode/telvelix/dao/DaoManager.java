package com.googlecode.telvelix.dao;

import javax.persistence.EntityManager;

/**
 * Hands out DAOs that all work on one EntityManager.
 */
public interface DaoManager {

	GenericDao getGenericDao();

	<D extends Dao<?, ?>> D getDao(Class<?> entityClass);

	EntityManager getEntityManager();

}

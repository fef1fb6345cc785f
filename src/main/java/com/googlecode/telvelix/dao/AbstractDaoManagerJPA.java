/*
 * Looks up the DAO class bound to an entity class, builds a new instance of it on each call
 * through its constructor taking an EntityManager, and hands it the manager's one EntityManager.
 * The subclass then finishes setting it up in initializeDao. The binding map is stored as given,
 * so later changes to it show up in lookups.
 */
package com.googlecode.telvelix.dao;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;

/**
 * Makes the DAO class bound to an entity class, on this manager's EntityManager.
 */
public abstract class AbstractDaoManagerJPA implements DaoManager {

	private final EntityManager entityManager;
	private final Map<Class<?>, Class<?>> daoBinding;

	public AbstractDaoManagerJPA(EntityManager entityManager) {
		this(entityManager, new HashMap<Class<?>, Class<?>>());
	}

	public AbstractDaoManagerJPA(EntityManager entityManager, Map<Class<?>, Class<?>> daoBinding) {
		this.entityManager = entityManager;
		this.daoBinding = daoBinding;
	}

	protected abstract void initializeDao(Dao<?, ?> dao);

	@Override
	@SuppressWarnings("unchecked")
	public <D extends Dao<?, ?>> D getDao(Class<?> entityClass) {
		Class<?> daoClass = daoBinding.get(entityClass);
		if (daoClass == null) {
			// An entity class with no binding fails here, and the exception has no cause.
			throw new DaoException("No DAO bound to " + entityClass.getName(), null);
		}
		D dao;
		try {
			// getConstructor finds only a public constructor whose single parameter is an
			// EntityManager. The cast to D is unchecked, so a wrong DAO type fails with
			// ClassCastException in the caller, not here.
			dao = (D) daoClass.getConstructor(EntityManager.class).newInstance(entityManager);
		} catch (Exception e) {
			throw new DaoException("Can not create DAO " + daoClass.getName(), e);
		}
		// Setup runs after construction, once for each DAO handed out.
		initializeDao(dao);
		return dao;
	}

	@Override
	public EntityManager getEntityManager() {
		return entityManager;
	}

}

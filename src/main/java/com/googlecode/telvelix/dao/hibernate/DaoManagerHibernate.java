/*
 * Hibernate variant of the JPA DAO manager. The base class receives the EntityManager and the
 * bindings of DAO classes. This class injects that same EntityManager into each DAO it initializes
 * and builds one GenericDaoHibernate over it.
 */
package com.googlecode.telvelix.dao.hibernate;

import com.googlecode.telvelix.dao.AbstractDaoManagerJPA;
import com.googlecode.telvelix.dao.Dao;
import com.googlecode.telvelix.dao.DaoManager;
import com.googlecode.telvelix.dao.EntityManagerBasedDao;
import com.googlecode.telvelix.dao.GenericDao;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;

public class DaoManagerHibernate extends AbstractDaoManagerJPA implements DaoManager {

	private final GenericDao genericDao;
	public DaoManagerHibernate(EntityManager entityManager) {
		this(entityManager, new HashMap<Class<?>, Class<?>>());
	}

	public DaoManagerHibernate(EntityManager entityManager, Map<Class<?>, Class<?>> daoBinding) {
		super(entityManager, daoBinding);
		this.genericDao = new GenericDaoHibernate(entityManager);
	}

	/**
	 * Any DAO passed here must implement EntityManagerBasedDao, or the cast throws
	 * ClassCastException.
	 */
	@Override
	protected void initializeDao(Dao<?, ?> dao) {
		((EntityManagerBasedDao) dao).setEntityManager(getEntityManager());
	}
	
	@Override
	public GenericDao getGenericDao() {
		return genericDao;
	}

}

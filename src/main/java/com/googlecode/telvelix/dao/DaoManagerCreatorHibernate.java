/*
 * Pairs an EntityManagerFactory with a DaoManagerFactory. createDaoManager asks the first for an
 * EntityManager and passes it straight to the second, so each returned DaoManager works in its own
 * persistence context, and the getters expose both collaborators.
 */
package com.googlecode.telvelix.dao;

import javax.persistence.EntityManagerFactory;

/** Creates DaoManager instances, each with a new EntityManager from the factory */
public class DaoManagerCreatorHibernate implements DaoManagerCreator {

	private final EntityManagerFactory emf;
	private final DaoManagerFactory daoManagerFactory;

	public DaoManagerCreatorHibernate(EntityManagerFactory emf, DaoManagerFactory daoManagerFactory) {
		this.emf = emf;
		this.daoManagerFactory = daoManagerFactory;
	}

	@Override
	public DaoManager createDaoManager() {
		return daoManagerFactory.createDaoManager(emf.createEntityManager());
	}

	public EntityManagerFactory getEmf() {
		return emf;
	}

	public DaoManagerFactory getDaoManagerFactory() {
		return daoManagerFactory;
	}
	
}

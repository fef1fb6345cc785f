/*
 * Binds the JPA DAO manager to an entity manager, optionally with a class-to-DAO-class map passed
 * straight to the parent, adding no setup for each DAO and offering no generic DAO.
 */
package com.googlecode.telvelix.dao.hibernate.jpa;

import com.googlecode.telvelix.dao.AbstractDaoManagerJPA;
import com.googlecode.telvelix.dao.Dao;
import com.googlecode.telvelix.dao.GenericDao;

import java.util.Map;

import javax.persistence.EntityManager;

public class DaoManagerHibernateJPA extends AbstractDaoManagerJPA {
    
    public DaoManagerHibernateJPA(final EntityManager entityManager) {
        super(entityManager);
    }
    
    public DaoManagerHibernateJPA(final EntityManager entityManager,
            final Map<Class<?>, Class<?>> daoBinding) {
        super(entityManager, daoBinding);
    }    
    
    /**
     * Empty, so DAOs are used as the parent creates them.
     */
    @Override
    protected void initializeDao(final Dao<?, ?> dao) {
    }
    
    @Override
    public GenericDao getGenericDao() {
        // Always null; no generic DAO is built here.
        return null;
    }
    
}

/*
 * Adapts a Hibernate DAO to the Dao interface while routing writes through a JPA entity manager.
 * Lookups, result limits, reload and removeAll go to the wrapped DAO, while merge, persist and
 * single removal use the entity manager. Saving under a chosen id combines a persist, a bulk
 * update and a reattach.
 */
package com.googlecode.telvelix.dao.hibernate.jpa;

import com.googlecode.telvelix.dao.Dao;
import com.googlecode.telvelix.dao.DaoException;
import com.googlecode.telvelix.dao.hibernate.DaoHibernate;
import com.googlecode.telvelix.models.EntityBean;

import java.io.Serializable;
import java.util.List;

import javax.persistence.EntityManager;

import org.hibernate.Session;

public class DaoWrapper<P extends Serializable, T extends EntityBean<P>>
        implements Dao<P, T> {
    
    /**
     * Serves every query and the removeAll call.
     */
    private final DaoHibernate<P, T> delegate;

    private final EntityManager entityManager;
    
    public DaoWrapper(final DaoHibernate<P, T> daoHibernate, final EntityManager entityManager) {
        this.delegate = daoHibernate;
        this.entityManager = entityManager;
    }

    @Override
    public Class<T> getPersitentClass() {
        return delegate.getPersitentClass();
    }
    
    @Override
    public List<T> findAll() {
        return delegate.findAll();
    }
    
    @Override
    public T findById(final P id) {
        return delegate.findById(id);
    }
    
    @Override
    public T findOrCreate(final T object) {
        return delegate.findOrCreate(object);
    }
    
    @Override
    public T getLike(final T object) {
        return delegate.getLike(object);
    }

    @Override
    public int getResultLimit() {
        return delegate.getResultLimit();
    }
    
    @Override
    public void merge(T object) {
        // The managed copy that merge returns is discarded, so the argument itself stays detached
        // if it was.
        entityManager.merge(object);
    }
    
    @Override
    public T reload(final T entityBean) {
        return delegate.reload(entityBean);
    }
    
    @Override
    public void removeById(final P id) {
        // Removal by id needs no load: a blank instance from the no-arg constructor gets the id,
        // and merging it yields a managed entity that is then removed. Reflection failures become
        // DaoException.
        T transientObj = null;
        try {
            transientObj = getPersitentClass().newInstance();
        } catch (final InstantiationException e) {
            throw new DaoException("Can not delete entity", e);
        } catch (final IllegalAccessException e) {
            throw new DaoException("Can not delete entity", e);
        }
        transientObj.setId(id);
        remove(entityManager.merge(transientObj));
    }

    @Override
    public void remove(T object) {
        entityManager.remove(object);
    }

    @Override
    public void removeAll() {
        delegate.removeAll();
    }    
    
    @Override
    public List<T> resolveIds(final List<P> ids) {
        return delegate.resolveIds(ids);
    }
    
    @Override
    public void save(T object) {
        entityManager.persist(object);
    }

    /**
     * Persists the object with a generated id and then rewrites that id to the given one.
     */
    @Override
    public void save(T object, P id) {
        // Clearing the id makes persist generate a fresh one. The bulk JPQL update then rewrites
        // that row's id, for example generated 7 and given 42 turns row 7 into row 42.
        object.setId(null);
        save(object);
        entityManager.createQuery(
                "update " + getPersitentClass().getName() + " set id=?0 where id=?1")
                .setParameter(0, id)
                .setParameter(1, object.getId())
                .executeUpdate();
        // The bulk update bypasses the persistence context, so the object is attached again
        // under the given id.
        entityManager.detach(object);
        object.setId(id);
        // Hibernate's session update reattaches the object as the persistent instance for the new
        // id.
        entityManager.unwrap(Session.class).update(object);
    }

    @Override
    public Dao<?, ?> setResultLimit(final int resultLimit) {
        return delegate.setResultLimit(resultLimit);
    }    
    
}

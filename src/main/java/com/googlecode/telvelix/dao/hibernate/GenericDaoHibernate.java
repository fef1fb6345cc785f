/*
 * Entity-agnostic DAO that takes the entity class on each call and reuses the DaoHibernate
 * helpers, so query building, result limit, cache flag and filter logic match the typed DAOs. Base
 * methods that need getPersitentClass throw UnsupportedOperationException here. Reads are built
 * either as HQL from the class name or as Criteria that combine filter, order, limit and offset.
 * Counts use a row-count projection.
 */
package com.googlecode.telvelix.dao.hibernate;

import com.googlecode.telvelix.dao.GenericDao;
import com.googlecode.telvelix.dao.Order;
import com.googlecode.telvelix.dao.filter.Filter;
import com.googlecode.telvelix.models.EntityBean;

import java.io.Serializable;
import java.util.List;

import javax.persistence.EntityManager;

import org.hibernate.Criteria;
import org.hibernate.criterion.Projections;

public class GenericDaoHibernate extends DaoHibernate implements GenericDao {
	
	/**
	 * The EntityManager is set at construction, so this DAO can be used immediately.
	 */
	public GenericDaoHibernate(EntityManager entityManager) {
		setEntityManager(entityManager);
	}

	@Override
	public Class<EntityBean<Serializable>> getPersitentClass() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<EntityBean<?>> findAll() {
		throw new UnsupportedOperationException();
	}

	@Override
	public EntityBean<Serializable> findById(final Serializable id) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeById(final Serializable id) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeAll() {
		throw new UnsupportedOperationException();
	}

	@Override
	public <T> T findById(Class<T> clazz, Serializable id) {
		return (T) super.findByIdImpl(clazz, id);
	}

	@Override
	public <T> List<T> findAll(Class<T> clazz) {
		return super.findAllImpl(clazz);
	}

	@Override
	public <T> List<T> findAll(Class<T> clazz, int limit) {
		return super.findAllImpl(clazz, limit);
	}

	@Override
	public <T> List<T> findAll(Class<T> clazz, int limit, int offset) {
		return super.findAllImpl(clazz, limit, offset);
	}

	/**
	 * Bulk HQL delete of every row of the class; no cascades or callbacks run, and loaded
	 * instances stay in memory.
	 */
	@Override
	public void removeAll(Class<?> clazz) {
		createUpdateQueryH("delete from %s", clazz.getName()).executeUpdate();
	}

	/**
	 * remove is a bulk delete by id, while removeEntity loads the entity and deletes it through
	 * the EntityManager so cascades and callbacks apply; removeEntity requires the row to exist.
	 */
	@Override
	public void remove(Class<?> clazz, Serializable id) {
		createUpdateQuery("delete from %s where id = :id", clazz.getName()).setParameter("id", id).executeUpdate();
	}

	@Override
	public void removeEntity(Class<?> clazz, Serializable id) {
		getEntityManager().remove(findById(clazz, id));
	}

	@Override
	public <T> List<T> findAll(Class<T> clazz, Filter filter) {
		Criteria criteria = createCriteria(clazz);
		prepareCriteria(criteria);
		applyFilterIfNeed(clazz, filter, criteria);
		return setCacheableIfNeed(criteria).list();
	}

	/**
	 * The property name is formatted into the HQL text, while the value is bound as a parameter.
	 */
	@Override
	public <E> List<E> findAllByProperty(Class<E> clazz, String property, Object value) {
		return createReadQueryH("from %s where %s = :value", clazz.getName(), property).setParameter("value", value).list();
	}

	/**
	 * Case-insensitive prefix match: "Ab" becomes "ab%" and is compared with lower(property). A
	 * value that already ends in % is kept as is, and % or _ elsewhere in it act as wildcards.
	 */
	@Override
	public <E> List<E> findAllByPropertyStartWith(Class<E> clazz, String property, String value) {
		value = value.toLowerCase();
		if(!value.endsWith("%")) {
			value = value+"%";
		}
		return createReadQueryH("from " + clazz.getName() + " where lower(" + property + ") like :value").setParameter("value", value).list();
	}

	@Override
	public <T> List<T> resolveIds(Class<T> clazz, List<? extends Serializable> ids) {
		return resolveIdsImpl(clazz, ids);
	}

	/**
	 * Loads all rows, capped only by resultLimit, and returns the first, or null when there are
	 * none.
	 */
	@Override
	public <T> T findFirst(Class<T> clazz) {
		return DaoHibernate.firstOrNull(findAll(clazz));
	}

	/**
	 * Looks the bean up again by its runtime class and id, and returns null if the row is gone.
	 */
	@Override
	public EntityBean<?> reload(EntityBean entityBean) {
		return (EntityBean<?>) findByIdImpl(entityBean.getClass(), entityBean.getId());
	}

	@Override
	public <T> List<T> findAll(Class<T> clazz, Filter filter, Order... order) {
		Criteria criteria = createCriteria(clazz);
		applyOrderIfNeed(clazz, order, criteria);
		applyFilterIfNeed(clazz, filter, criteria);
		return criteria.list();
	}

	/**
	 * Explicit limit and offset override the resultLimit applied by createCriteria. A null limit
	 * keeps that cap, so resultLimit 100 with limit null and offset 20 returns rows 21 to 120.
	 */
	@Override
	public <T> List<T> findAll(Class<T> clazz, Filter filter, Integer limit, Integer offset, Order... order) {
		Criteria criteria = createCriteria(clazz);
		applyOrderIfNeed(clazz, order, criteria);
		applyFilterIfNeed(clazz, filter, criteria);
		applyLimitIfNeed(clazz, limit, criteria);
		applyOffsetIfNeed(clazz, offset, criteria);
		return criteria.list();
	}

	@Override
	public <T> List<T> findAll(Class<T> clazz, Integer limit, Integer offset, Order... order) {
		Criteria criteria = createCriteria(clazz);
		applyOrderIfNeed(clazz, order, criteria);
		applyLimitIfNeed(clazz, limit, criteria);
		applyOffsetIfNeed(clazz, offset, criteria);
		return criteria.list();
	}

	/**
	 * Counts rows through a row-count projection and widens the result through Number to long.
	 */
	@Override
	public long findCount(Class<?> clazz) {
		Criteria criteria = createCriteria(clazz);
		criteria.setProjection(Projections.rowCount());
		return ((Number) criteria.uniqueResult()).longValue();
	}

	/**
	 * The same count with the filter's restrictions applied first; a null filter counts every row.
	 */
	@Override
	public long findCount(Class<?> clazz, Filter filter) {
		Criteria criteria = createCriteria(clazz);
		applyFilterIfNeed(clazz, filter, criteria);
		criteria.setProjection(Projections.rowCount());
		return ((Number) criteria.uniqueResult()).longValue();
	}

}

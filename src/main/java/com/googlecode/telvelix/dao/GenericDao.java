/*
 * Untyped DAO where every call names the mapped class, so one instance serves all entities. Reads
 * come in overloads that add a row limit and offset, a Filter of restrictions, and Order entries
 * given as varargs. Counts take the same Filter. Removals go by class and id, or clear a whole
 * class.
 */
package com.googlecode.telvelix.dao;

import com.googlecode.telvelix.dao.filter.Filter;
import com.googlecode.telvelix.models.EntityBean;

import java.io.Serializable;
import java.util.List;

/**
 * DAO for any mapped class, named on each call.
 */
public interface GenericDao {

	<T> T findById(Class<T> clazz, Serializable id);

	<T> List<T> findAll(Class<T> clazz);

	<T> List<T> findAll(Class<T> clazz, int limit);

	<T> List<T> findAll(Class<T> clazz, int limit, int offset);

	<T> List<T> findAll(Class<T> clazz, Filter filter);

	<T> List<T> findAll(Class<T> clazz, Filter filter, Order... order);

	<T> List<T> findAll(Class<T> clazz, Filter filter, Integer limit, Integer offset, Order... order);

	<T> List<T> findAll(Class<T> clazz, Integer limit, Integer offset, Order... order);

	<E> List<E> findAllByProperty(Class<E> clazz, String property, Object value);

	<E> List<E> findAllByPropertyStartWith(Class<E> clazz, String property, String value);

	<T> List<T> resolveIds(Class<T> clazz, List<? extends Serializable> ids);

	<T> T findFirst(Class<T> clazz);

	/**
	 * Takes and returns the untyped EntityBean, so a caller casts the result back to its own
	 * entity type.
	 */
	EntityBean<?> reload(EntityBean<?> entityBean);

	void removeAll(Class<?> clazz);

	void remove(Class<?> clazz, Serializable id);

	void removeEntity(Class<?> clazz, Serializable id);

	long findCount(Class<?> clazz);

	long findCount(Class<?> clazz, Filter filter);

}

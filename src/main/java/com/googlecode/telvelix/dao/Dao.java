/*
 * Typed DAO contract for one entity class T whose ids have type P. T must be an EntityBean of that
 * same id type.
 */
package com.googlecode.telvelix.dao;

import com.googlecode.telvelix.models.EntityBean;

import java.io.Serializable;
import java.util.List;

/**
 * DAO for entity type T with id type P.
 */
public interface Dao<P extends Serializable, T extends EntityBean<P>> {

	Class<T> getPersitentClass();

	List<T> findAll();

	T findById(P id);

	T findOrCreate(T object);

	T getLike(T object);

	int getResultLimit();

	Dao<?, ?> setResultLimit(int resultLimit);

	void merge(T object);

	T reload(T entityBean);

	void removeById(P id);

	void remove(T object);

	void removeAll();

	List<T> resolveIds(List<P> ids);

	void save(T object);

	void save(T object, P id);

}

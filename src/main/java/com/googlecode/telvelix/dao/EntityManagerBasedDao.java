package com.googlecode.telvelix.dao;

import com.googlecode.telvelix.models.EntityBean;

import javax.persistence.EntityManager;

/**
 * A DAO that works through an EntityManager handed to it.
 */
public interface EntityManagerBasedDao {

	void setEntityManager(EntityManager entityManager);

	void updateLazyBean(EntityBean<?> object);

}

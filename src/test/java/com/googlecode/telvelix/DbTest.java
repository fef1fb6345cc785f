package com.googlecode.telvelix;

import example.Person;
import example.PersonDao;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.junit.After;
import org.junit.Before;

/**
 * Each test runs on a new EntityManager of the example's unit, in a transaction rolled back after it.
 */
public abstract class DbTest {

	protected static final EntityManagerFactory emf = Persistence.createEntityManagerFactory("example");
	protected EntityManager em;
	protected PersonDao dao;

	@Before
	public void begin() {
		em = emf.createEntityManager();
		em.getTransaction().begin();
		dao = new PersonDao(em);
	}

	@After
	public void rollback() {
		em.getTransaction().rollback();
		em.close();
	}

	protected Person save(String name, Long geometryId) {
		Person person = new Person(name, geometryId);
		dao.save(person);
		return person;
	}

	protected void flushAndClear() {
		em.flush();
		em.clear();
	}

}

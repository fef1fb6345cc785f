/*
 * Checks the DaoManager implementations against a binding of Person to PersonDao. The creator is
 * expected to open a new EntityManager from the shared factory for each manager. The Hibernate
 * manager should hand out DAOs working on its own EntityManager and report lookup and construction
 * failures as DaoException. The JPA manager's DAOs should work with no further setup.
 */
package com.googlecode.telvelix.dao;

import static org.junit.Assert.*;

import com.googlecode.telvelix.DbTest;
import com.googlecode.telvelix.dao.hibernate.DaoManagerHibernate;
import com.googlecode.telvelix.dao.hibernate.jpa.DaoManagerHibernateJPA;
import com.googlecode.telvelix.dao.hibernate.jpa.DaoWrapper;

import example.Person;
import example.PersonDao;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class DaoManagerTest extends DbTest {

	private static final Map<Class<?>, Class<?>> BINDING = Collections.<Class<?>, Class<?>>singletonMap(Person.class, PersonDao.class);

	@Test
	public void creatorMakesEachManagerOnANewEntityManager() {
		// The lambda receives the EntityManager the creator opened. These managers do not use the
		// test's em, so both are closed at the end.
		DaoManagerCreator creator = new DaoManagerCreatorHibernate(emf, entityManager -> new DaoManagerHibernate(entityManager, BINDING));
		DaoManager first = creator.createDaoManager();
		DaoManager second = creator.createDaoManager();
		assertTrue(first instanceof DaoManagerHibernate);
		assertSame(emf, first.getEntityManager().getEntityManagerFactory());
		assertNotSame(first.getEntityManager(), second.getEntityManager());
		first.getEntityManager().close();
		second.getEntityManager().close();
	}

	@Test
	public void hibernateManagerHandsOutDaosOnItsEntityManager() {
		DaoManager manager = new DaoManagerHibernate(em, BINDING);
		PersonDao personDao = manager.getDao(Person.class);
		Person ada = new Person("Ada", null);
		personDao.save(ada);
		assertTrue(em.contains(ada));
		assertSame(ada, manager.getGenericDao().findById(Person.class, ada.getId()));
		// String is not in the binding, so lookup is expected to fail.
		assertThrows(DaoException.class, () -> manager.getDao(String.class));
		// DaoWrapper is built elsewhere from a DAO and an EntityManager; bound here, its creation
		// is expected to fail as a DaoException.
		DaoManager unmakeable = new DaoManagerHibernate(em, Collections.<Class<?>, Class<?>>singletonMap(Person.class, DaoWrapper.class));
		assertThrows(DaoException.class, () -> unmakeable.getDao(Person.class));
	}

	@Test
	public void jpaManagerDaoNeedsNoSetup() {
		DaoManager manager = new DaoManagerHibernateJPA(em, BINDING);
		PersonDao personDao = manager.getDao(Person.class);
		Person ada = save("Ada", null);
		assertSame(ada, personDao.findById(ada.getId()));
		// The JPA manager is expected to offer no GenericDao.
		assertNull(manager.getGenericDao());
	}

}

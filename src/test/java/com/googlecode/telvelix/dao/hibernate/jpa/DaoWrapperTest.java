/*
 * Checks a DaoWrapper built from the test's PersonDao and EntityManager. Saves, saves with a fixed
 * id of 600, merges and removals are expected to reach the database. Reads should return the
 * stored rows, and a result limit of 1 should cap findAll.
 */
package com.googlecode.telvelix.dao.hibernate.jpa;

import static org.junit.Assert.*;

import com.googlecode.telvelix.DbTest;

import example.Person;

import org.junit.Test;

public class DaoWrapperTest extends DbTest {

	@Test
	public void readsThroughTheDaoWritesThroughTheEntityManager() {
		DaoWrapper<Long, Person> wrapper = new DaoWrapper<Long, Person>(dao, em);
		Person ada = new Person("Ada", null);
		wrapper.save(ada);
		assertTrue(em.contains(ada));
		Person grace = new Person("Grace", null);
		wrapper.save(grace, 600L);
		grace.setName("Grace H");
		flushAndClear();
		ada.setName("Ada L");
		wrapper.merge(ada);
		flushAndClear();
		assertEquals("Ada L", wrapper.findById(ada.getId()).getName());
		assertEquals("Grace H", wrapper.findById(600L).getName());
		wrapper.setResultLimit(1);
		assertEquals(1, wrapper.findAll().size());

		wrapper.removeById(ada.getId());
		flushAndClear();
		assertNull(wrapper.findById(ada.getId()));
	}

}

/*
 * Exercises DaoHibernate through PersonDao inside each test's rolled-back transaction. It covers
 * save, find, merge, reload and the removal methods, and how a result limit caps findAll and
 * resolveIds. It also covers findOrCreate with PersonDao's getLike, and the helper methods for
 * subclasses.
 */
package com.googlecode.telvelix.dao.hibernate;

import static org.junit.Assert.*;

import com.googlecode.telvelix.DbTest;

import example.Person;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class DaoHibernateTest extends DbTest {

	@Test
	public void typedDaoSavesReadsAndRemoves() {
		Person ada = save("Ada", null);
		Person alan = save("Alan", null);
		// Flushing writes pending rows and clearing empties the persistence context, so the reads
		// below hit the database instead of returning cached instances.
		flushAndClear();
		assertEquals("Ada", dao.findById(ada.getId()).getName());
		assertEquals(2, dao.findAll().size());
		// After the clear, ada is detached, so the rename reaches the row only through merge.
		ada.setName("Ada L");
		dao.merge(ada);
		flushAndClear();
		assertEquals("Ada L", dao.reload(ada).getName());
		dao.remove(dao.findById(ada.getId()));
		// Removing a person that was never saved is expected not to throw.
		dao.remove(new Person("never saved", null));
		dao.removeById(alan.getId());
		flushAndClear();
		assertTrue(dao.findAll().isEmpty());

		Person grace = new Person("Grace", null);
		// The id is given as 500; the rename after saving is expected to reach the row at the next
		// flush.
		dao.save(grace, 500L);
		grace.setName("Grace H");
		flushAndClear();
		assertEquals("Grace H", dao.findById(500L).getName());
		dao.removeAll();
		assertTrue(dao.findAll().isEmpty());
	}

	@Test
	public void resultLimitCapsFindAllAndIdsLookedUp() {
		Person a = save("A", null);
		save("B", null);
		Person c = save("C", null);
		dao.setResultLimit(2);
		assertEquals(2, dao.findAll().size());
		// With a limit of 2, only the first two ids are looked up: a is found and -1 matches no
		// row, so c never appears.
		assertEquals(Arrays.asList(a), dao.resolveIds(Arrays.asList(a.getId(), -1L, c.getId())));
		assertEquals(3, dao.findAllImpl(Person.class, 3).size());
		// A limit of 0 lifts the cap, and all three rows return.
		dao.setResultLimit(0);
		assertEquals(3, dao.findAll().size());
	}

	@Test
	public void findOrCreateFindsALikeRowElsePersists() {
		Person ada = save("Ada", null);
		// PersonDao matches names ignoring case, so "ADA" finds the saved Ada instance rather than
		// persisting a new one.
		assertSame(ada, dao.findOrCreate(new Person("ADA", null)));
		Person alan = new Person("Alan", null);
		assertSame(alan, dao.findOrCreate(alan));
		assertTrue(em.contains(alan));
		// This subclass does not override getLike, which is expected to throw
		// UnsupportedOperationException.
		DaoHibernate<Long, Person> plain = new DaoHibernate<Long, Person>() {
			@Override
			public Class<Person> getPersitentClass() {
				return Person.class;
			}
		};
		assertThrows(UnsupportedOperationException.class, () -> plain.getLike(ada));
	}

	@Test
	public void helpersForSubclasses() {
		Person ada = save("Ada", null);
		Person alan = save("Alan", 7L);
		assertEquals(Arrays.asList(alan), dao.findAllByProperty("name", "Alan"));
		// Property matching is exact, case included.
		assertTrue(dao.findAllByProperty("name", "alan").isEmpty());
		// Expected to return only ada, the person saved without a geometryId.
		assertEquals(Arrays.asList(ada), dao.findNotLinkedImpl(Person.class));
		flushAndClear();
		// ada is detached after the clear; updateLazyBean is expected to make it managed again.
		dao.updateLazyBean(ada);
		assertTrue(em.contains(ada));

		List<String> many = Arrays.asList("a", "b");
		// firstOrNull gives the first element, or null for an empty list. firstOrNullCheck rejects
		// lists of more than one element with IllegalStateException.
		assertEquals("a", DaoHibernate.firstOrNull(many));
		assertNull(DaoHibernate.firstOrNull(Collections.emptyList()));
		assertEquals("a", dao.firstOrNullWarn(many));
		assertEquals("a", DaoHibernate.firstOrNullCheck(Collections.singletonList("a")));
		assertThrows(IllegalStateException.class, () -> DaoHibernate.firstOrNullCheck(many));
	}

}

/*
 * Tests the GenericDao of a DaoManagerHibernate built on the test's EntityManager, against three
 * persons saved before each test: Ada and Grace without a geometryId, and Alan with 7. It covers
 * lookups with limit and offset, counts, property matches, and reload after a clear. It also
 * covers the typed-DAO methods this untyped DAO rejects, removals, and Filter and Order queries.
 */
package com.googlecode.telvelix.dao.hibernate;

import static org.junit.Assert.*;

import com.googlecode.telvelix.DbTest;
import com.googlecode.telvelix.dao.GenericDao;
import com.googlecode.telvelix.dao.Order;
import com.googlecode.telvelix.dao.filter.Filter;
import com.googlecode.telvelix.dao.filter.LikeMode;
import com.googlecode.telvelix.dao.filter.LikeRestriction;
import com.googlecode.telvelix.models.EntityBean;

import example.Person;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

public class GenericDaoHibernateTest extends DbTest {

	private GenericDao generic;
	private Person ada;
	private Person alan;
	private Person grace;

	@Before
	public void savePersons() {
		generic = new DaoManagerHibernate(em).getGenericDao();
		ada = save("Ada", null);
		alan = save("Alan", 7L);
		grace = save("Grace", null);
	}

	@Test
	public void lookUps() {
		assertSame(ada, generic.findById(Person.class, ada.getId()));
		assertEquals(3, generic.findAll(Person.class).size());
		assertEquals(2, generic.findAll(Person.class, 2).size());
		// Limit 2 with offset 2 over three rows leaves one row.
		assertEquals(1, generic.findAll(Person.class, 2, 2).size());
		assertNotNull(generic.findFirst(Person.class));
		assertEquals(3, generic.findCount(Person.class));
		assertEquals(Arrays.asList(alan), generic.findAllByProperty(Person.class, "geometryId", 7L));
		assertEquals(new HashSet<Person>(Arrays.asList(ada, alan)), new HashSet<Person>(generic.findAllByPropertyStartWith(Person.class, "name", "A")));
		// "GR%" is expected to find Grace, so the prefix match ignores case and a trailing % does
		// not stop it.
		assertEquals(Arrays.asList(grace), generic.findAllByPropertyStartWith(Person.class, "name", "GR%"));
		// The result is expected to keep the order of the given ids, Grace before Alan.
		assertEquals(Arrays.asList(grace, alan), generic.resolveIds(Person.class, Arrays.asList(grace.getId(), alan.getId())));
		flushAndClear();
		EntityBean<?> reloaded = generic.reload(ada);
		assertEquals(ada.getId(), reloaded.getId());
		assertTrue(em.contains(reloaded));

		// The cast reaches the typed Dao methods, each expected to throw
		// UnsupportedOperationException.
		GenericDaoHibernate raw = (GenericDaoHibernate) generic;
		assertThrows(UnsupportedOperationException.class, () -> raw.getPersitentClass());
		assertThrows(UnsupportedOperationException.class, () -> raw.findAll());
		assertThrows(UnsupportedOperationException.class, () -> raw.findById(1L));
		assertThrows(UnsupportedOperationException.class, () -> raw.removeById(1L));
		assertThrows(UnsupportedOperationException.class, () -> raw.removeAll());
	}

	@Test
	public void deletes() {
		// Both removal calls are expected to delete, leaving only Grace after the flush.
		generic.remove(Person.class, ada.getId());
		generic.removeEntity(Person.class, alan.getId());
		flushAndClear();
		assertEquals("Grace", generic.findFirst(Person.class).getName());
		assertEquals(1, generic.findCount(Person.class));
		generic.removeAll(Person.class);
		assertEquals(0, generic.findCount(Person.class));
		// Removing by an id that matches no row is expected to throw IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> generic.removeEntity(Person.class, -1L));
	}

	@Test
	public void filterAndOrderQueries() {
		Filter filter = new Filter();
		// True means the property must be null, which matches Ada and Grace.
		filter.getNulls().put("geometryId", true);
		assertEquals(new HashSet<Person>(Arrays.asList(ada, grace)), new HashSet<Person>(generic.findAll(Person.class, filter)));
		// put replaces the entry for the same key; false requires a value, which matches only
		// Alan.
		filter.getNulls().put("geometryId", false);
		assertEquals(Arrays.asList(alan), generic.findAll(Person.class, filter));
		filter = new Filter();
		filter.getEquals().put("name", "Grace");
		assertEquals(Arrays.asList(grace), generic.findAll(Person.class, filter));

		Filter like = new Filter();
		like.getLike().put("name", new LikeRestriction("a", LikeMode.START, true));
		// A case-sensitive START with "a" matches nothing, since every name begins with a capital.
		assertEquals(0, generic.findCount(Person.class, like));
		like.getLike().put("name", new LikeRestriction("a", LikeMode.START, false));
		// Ignoring case, "a" starts Ada and Alan, so the count is 2.
		assertEquals(2, generic.findCount(Person.class, like));

		Order desc = new Order("name", "desc");
		// A null filter is accepted; descending by name gives Grace, Alan, Ada.
		assertEquals(Arrays.asList(grace, alan, ada), generic.findAll(Person.class, (Filter) null, desc));
		// The like filter leaves Alan, Ada in descending order; offset 1 skips Alan and limit 1
		// keeps Ada.
		assertEquals(Arrays.asList(ada), generic.findAll(Person.class, like, 1, 1, desc));
		// With no filter, offset 1 over Grace, Alan, Ada skips Grace and limit 2 keeps Alan, Ada.
		assertEquals(Arrays.asList(alan, ada), generic.findAll(Person.class, 2, 1, desc));
		// An upper-case "DESC" type is expected to be rejected, so only lower-case values pass.
		assertThrows(UnsupportedOperationException.class, () -> generic.findAll(Person.class, (Filter) null, new Order("name", "DESC")));
	}

}

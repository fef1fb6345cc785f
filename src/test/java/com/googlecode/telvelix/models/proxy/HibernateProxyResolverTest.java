/*
 * Checks that HibernateProxyResolver returns the entity class behind a lazy proxy and null for an
 * object that is not a proxy.
 */
package com.googlecode.telvelix.models.proxy;

import static org.junit.Assert.*;

import com.googlecode.telvelix.DbTest;

import example.Person;

import org.junit.Test;

public class HibernateProxyResolverTest extends DbTest {

	@Test
	public void realClassBehindALazyProxyElseNull() {
		Person child = save("Alan", null);
		child.setParent(save("Ada", null));
		flushAndClear();
		// After the clear, the lazy parent association loads as a proxy whose class is not Person.
		Person parent = dao.findById(child.getId()).getParent();
		ProxyResolver resolver = new HibernateProxyResolver();
		assertNotEquals(Person.class, parent.getClass());
		assertEquals(Person.class, resolver.getRealClass(parent));
		assertNull(resolver.getRealClass(child));
	}

}

/*
 * Finds the concrete entity class behind a Hibernate lazy proxy and returns null for any other
 * object.
 */
package com.googlecode.telvelix.models.proxy;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.HibernateProxyHelper;

public class HibernateProxyResolver implements ProxyResolver {
    
    @Override
    public Class<?> getRealClass(final Object obj) {
        if (obj instanceof HibernateProxy) {
            final HibernateProxy hp = (HibernateProxy) obj;
            try {
                // Getting the implementation may load the entity; if that fails, the class is read
                // from the proxy without initializing it.
                return hp.getHibernateLazyInitializer().getImplementation().getClass();
            } catch (final Exception e) { // NOPMD
                return HibernateProxyHelper.getClassWithoutInitializingProxy(obj);
            }
        }
        return null;
    }
    
}

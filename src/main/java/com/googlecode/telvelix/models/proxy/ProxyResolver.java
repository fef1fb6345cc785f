package com.googlecode.telvelix.models.proxy;

/**
 * Finds the real class of an object that an ORM hands out as a proxy.
 */
public interface ProxyResolver {

    Class<?> getRealClass(Object obj);

}

package com.googlecode.telvelix.models;

import java.io.Serializable;

/**
 * An entity with an id of type P.
 */
public interface EntityBean<P extends Serializable> {

    P getId();

    void setId(P id);

}

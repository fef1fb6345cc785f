/*
 * JPA entity used by the tests and the example: a generated Long id, a name, an optional
 * geometryId, and a lazily fetched parent Person.
 */
package example;

import com.googlecode.telvelix.models.EntityBean;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class Person implements EntityBean<Long> {

	@Id
	@GeneratedValue
	private Long id;
	private String name;
	private Long geometryId;
	/**
	 * Lazy fetching lets a loaded person's parent arrive as a proxy, which the proxy resolver test
	 * relies on.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private Person parent;

	/**
	 * JPA needs this no-argument constructor to instantiate loaded rows.
	 */
	public Person() {
	}

	public Person(String name, Long geometryId) {
		this.name = name;
		this.geometryId = geometryId;
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Person getParent() {
		return parent;
	}

	public void setParent(Person parent) {
		this.parent = parent;
	}

	@Override
	public String toString() {
		return "Person#" + id + " " + name;
	}

}

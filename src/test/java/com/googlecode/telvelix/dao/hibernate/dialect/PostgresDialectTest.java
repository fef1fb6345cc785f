/*
 * Checks where generated ids come from. A Person id is expected to equal the last value of
 * person_seq, while an entity that names its own sequence draws its id from label_ids instead.
 */
package com.googlecode.telvelix.dao.hibernate.dialect;

import static org.junit.Assert.*;

import com.googlecode.telvelix.DbTest;

import example.Person;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;
import org.junit.Test;

public class PostgresDialectTest extends DbTest {

	/** Mapped in the example's unit, with a sequence name of its own. */
	@Entity(name = "Label")
	public static class Label {
		@Id
		@GeneratedValue(generator = "label")
		@GenericGenerator(name = "label", strategy = "native", parameters = @Parameter(name = "sequence", value = "label_ids"))
		Long id;
	}

	@Test
	public void idsComeFromTheTableSequenceUnlessOneIsConfigured() {
		Person ada = save("Ada", null);
		assertEquals(ada.getId(), lastValue("person_seq"));
		Label label = new Label();
		em.persist(label);
		assertEquals(label.id, lastValue("label_ids"));
	}

	/**
	 * Reads the sequence's last_value through a native query. The name is concatenated into the
	 * SQL, so it must be a plain sequence name.
	 */
	private Long lastValue(String sequence) {
		return ((Number) em.createNativeQuery("select last_value from " + sequence).getSingleResult()).longValue();
	}

}

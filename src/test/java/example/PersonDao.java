package example;

import com.googlecode.telvelix.dao.hibernate.DaoHibernate;

import javax.persistence.EntityManager;

public class PersonDao extends DaoHibernate<Long, Person> {

	public PersonDao(EntityManager entityManager) {
		setEntityManager(entityManager);
	}

	@Override
	public Class<Person> getPersitentClass() {
		return Person.class;
	}

	/** A person is like another when their names match, case aside. */
	@Override
	public Person getLike(Person object) {
		return findFirstByProperty("name", object.getName(), false);
	}

}

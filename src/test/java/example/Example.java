/*
 * Runs the library end to end. It binds Person to PersonDao, lets DaoManagerCreatorHibernate build
 * a manager on a new EntityManager, and saves three persons in a transaction. It then reads them
 * back by id, in full, and through a case-insensitive name prefix filter before committing and
 * closing.
 */
package example;

import com.googlecode.telvelix.dao.DaoManager;
import com.googlecode.telvelix.dao.DaoManagerCreatorHibernate;
import com.googlecode.telvelix.dao.DaoManagerFactory;
import com.googlecode.telvelix.dao.filter.Filter;
import com.googlecode.telvelix.dao.filter.LikeMode;
import com.googlecode.telvelix.dao.filter.LikeRestriction;
import com.googlecode.telvelix.dao.hibernate.DaoManagerHibernate;

import java.util.Collections;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/** Saves a few persons through the library's DAOs and reads them back. */
public class Example {

	public static void main(String[] args) {
		EntityManagerFactory emf = Persistence.createEntityManagerFactory("example");
		Map<Class<?>, Class<?>> binding = Collections.<Class<?>, Class<?>>singletonMap(Person.class, PersonDao.class);
		// The factory receives the EntityManager that the creator opens and wraps it with the
		// binding.
		DaoManagerFactory factory = entityManager -> new DaoManagerHibernate(entityManager, binding);
		DaoManager manager = new DaoManagerCreatorHibernate(emf, factory).createDaoManager();
		EntityManager em = manager.getEntityManager();
		em.getTransaction().begin();
		PersonDao dao = manager.getDao(Person.class);
		Person ada = new Person("Ada", null);
		dao.save(ada);
		dao.save(new Person("Alan", 7L));
		dao.save(new Person("Grace", null));
		// Flushing and clearing make the reads below come from the database, not the persistence
		// context.
		em.flush();
		em.clear();

		System.out.println("by id:  " + dao.findById(ada.getId()));
		System.out.println("all:    " + dao.findAll());
		Filter filter = new Filter();
		// START with case ignored matches names beginning with "a" or "A", here Ada and Alan.
		filter.getLike().put("name", new LikeRestriction("a", LikeMode.START, false));
		System.out.println("filter: " + manager.getGenericDao().findAll(Person.class, filter));
		em.getTransaction().commit();
		em.close();
		emf.close();
	}

}

/*
 * Base class for entity DAOs built on one JPA EntityManager, whose delegate is cast to a Hibernate
 * Session so subclasses can mix JPA queries, HQL and Criteria. A subclass names its entity type
 * through getPersitentClass. The generic *Impl helpers take an explicit class, so
 * GenericDaoHibernate can reuse them for any entity. Two pieces of shared state shape reads built
 * through the helpers: resultLimit caps rows when non-zero, and useChache marks queries and
 * criteria cacheable. setEntityManager must be called before any query or persistence call.
 */
package com.googlecode.telvelix.dao.hibernate;

import com.googlecode.telvelix.dao.Dao;
import com.googlecode.telvelix.dao.EntityManagerBasedDao;
import com.googlecode.telvelix.dao.Order;
import com.googlecode.telvelix.dao.filter.Filter;
import com.googlecode.telvelix.dao.filter.LikeMode;
import com.googlecode.telvelix.dao.filter.LikeRestriction;
import com.googlecode.telvelix.models.EntityBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;
import org.hibernate.ejb.QueryImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DaoHibernate<P extends Serializable, T extends EntityBean<P>> implements Dao<P, T>, EntityManagerBasedDao {

	protected final Logger logger = LoggerFactory.getLogger(getClass());
	private EntityManager entityManager;
	/**
	 * Row cap used by applyResultLimit and resolveIdsImpl; the default 0 means no cap.
	 */
	private int resultLimit;
	/**
	 * When true, queries and criteria passed through setCacheableIfNeed are marked cacheable in
	 * Hibernate's query cache.
	 */
	private boolean useChache = false;

	protected DaoHibernate() {
	}

	public abstract Class<T> getPersitentClass();

	/**
	 * Requires a Hibernate-backed EntityManager, whose getDelegate returns the Session.
	 */
	protected Session getSession() {
		return (Session) getEntityManager().getDelegate();
	}

	/**
	 * Builds HQL from the fully qualified class name, so for class Foo in package a.b the query is
	 * "select o from a.b.Foo o"; the cap and cache flag come from createReadQueryH.
	 */
	@SuppressWarnings("unchecked")
	protected <E> List<E> findAllImpl(Class<E> clazz) {
		return createReadQueryH("select o from " + clazz.getName() + " o").list();
	}

	/**
	 * setMaxResults runs after createReadQueryH, so the explicit limit replaces any resultLimit
	 * cap.
	 */
	@SuppressWarnings("unchecked")
	protected <E> List<E> findAllImpl(Class<E> clazz, int limit) {
		return createReadQueryH("select o from " + clazz.getName() + " o").setMaxResults(limit).list();
	}

	/**
	 * Pages the rows: limit 10 with offset 20 returns rows 21 to 30 in the order the database
	 * yields them, since no order by is added.
	 */
	@SuppressWarnings("unchecked")
	protected <E> List<E> findAllImpl(Class<E> clazz, int limit, int offset) {
		return createReadQueryH("select o from " + clazz.getName() + " o").setMaxResults(limit).setFirstResult(offset).list();
	}

	/**
	 * Returns only rows whose geometryId property is null, so the class must map that property.
	 */
	@SuppressWarnings("unchecked")
	protected <E> List<E> findNotLinkedImpl(Class<E> clazz) { /* not linked to geometry */
		return createReadQueryH("select o from " + clazz.getName() + " o " + "where geometryId is null").list();
	}

	@Override
	public List<T> findAll() {
		return findAllImpl(getPersitentClass());
	}

	/**
	 * Returns null when no row has that id, as EntityManager.find does.
	 */
	@SuppressWarnings("unchecked")
	protected <E> E findByIdImpl(Class<E> clazz, P id) {
		return (E) getEntityManager().find(clazz, id);
	}

	@Override
	public T findById(final P id) {
		return findByIdImpl(getPersitentClass(), id);
	}

	/**
	 * Goes through find, so a bean already managed by this EntityManager comes back as the same
	 * instance rather than as fresh database state.
	 */
	@Override
	public T reload(T entityBean) {
		return findById(entityBean.getId());
	}

	/**
	 * object.getId() is read right after persist to build the where clause, so the id must already
	 * be generated at that point.
	 */
	@Override
	public void save(T object, P id) {
		// The id is cleared so that persist assigns a generated one. The bulk update then rewrites
		// that row to the requested id. Bulk updates bypass the persistence context, so the
		// object is evicted and attached again under the requested id.
		object.setId(null);
		save(object);
		getEntityManager().createQuery("update " + getPersitentClass().getName() + " set id=?1 where id=?2").setParameter(1, id).setParameter(2, object.getId()).executeUpdate();
		getSession().evict(object);
		object.setId(id);
		getSession().update(object);
	}

	@Override
	public void save(T object) {
		getEntityManager().persist(object);
	}

	@Override
	public void merge(T object) {
		getEntityManager().merge(object);
	}

	/**
	 * A bulk delete skips the persistence context and cascades, so a managed copy stays in memory;
	 * remove deletes through the EntityManager instead.
	 */
	@Override
	public void removeById(final P id) {
		createUpdateQuery("delete from %s where id = :id", getPersitentClass().getName()).setParameter("id", id).executeUpdate();
	}

	/**
	 * Null objects and beans without an id are ignored rather than handed to EntityManager.remove.
	 */
	@Override
	public void remove(final T object) {
		if (object != null && object.getId() != null) {
			getEntityManager().remove(object);
		}
	}

	protected T findFirstByProperty(String property, Object value) {
		return findFirstByProperty(property, value, true);
	}

	/**
	 * Takes the first row of an unordered query, so when several rows match, the database decides
	 * which one is returned.
	 */
	@SuppressWarnings("unchecked")
	protected T findFirstByProperty(String property, Object value, boolean caseSensitive) {
		return firstOrNull(findAllByProperty(property, value, caseSensitive, ""));
	}

	protected List<T> findAllByProperty(String property, Object value) {
		return findAllByProperty(property, value, true, "");
	}

	/**
	 * restriction is pasted verbatim before a trailing "1=1", so it must be empty or end in "and",
	 * e.g. "o.active = true and ".
	 */
	@SuppressWarnings("unchecked")
	protected List<T> findAllByProperty(String property, Object value, boolean caseSensitive, String restriction) {
		String prop;
		// Case-insensitive matching lowers both sides, e.g. "Bob" becomes "bob" and is compared
		// with lower(o.name); a value that is not a String is always compared exactly.
		if (!caseSensitive && value instanceof String) {
			prop = "lower(o." + property + ")";
			value = ((String) value).toLowerCase();
		} else {
			prop = "o." + property;
		}
		Query query = getSession().createQuery("from " + getPersitentClass().getName() + " o" + " where " + prop + "=:prop and " + restriction + " 1=1");
		query.setParameter("prop", value);
		setCacheableIfNeed(query);
		return query.list();
	}

	/**
	 * An empty list gives null; otherwise element 0 is returned whatever the size.
	 */
	public static <E> E firstOrNull(List<E> result) {
		return (result.size() != 0) ? result.get(0) : null;
	}

	/**
	 * The strict variant throws IllegalStateException for two or more elements instead of picking
	 * one.
	 */
	public static <E> E firstOrNullCheck(List<E> result) {
		if (result.size() == 1) {
			return result.get(0);
		} else if (result.size() == 0) {
			return null;
		} else {
			throw new IllegalStateException("Many result. Need one or zero");
		}
	}

	/**
	 * The lenient variant logs a warning for two or more elements and still returns the first.
	 */
	public <E> E firstOrNullWarn(List<E> result) {
		if (result.size() == 1) {
			return result.get(0);
		} else if (result.size() == 0) {
			return null;
		} else {
			logger.warn("Many result. Need one or zero");
			return result.get(0);
		}
	}

	/**
	 * Bulk delete of the whole table, bypassing the persistence context, cascades and lifecycle
	 * callbacks.
	 */
	@Override
	public void removeAll() {
		getEntityManager().createQuery("delete from " + getPersitentClass().getName()).executeUpdate();
	}

	@Override
	public int getResultLimit() {
		return resultLimit;
	}

	/**
	 * Returns this so calls can be chained; a value of 0 switches the cap off.
	 */
	@Override
	public Dao<?, ?> setResultLimit(int resultLimit) {
		this.resultLimit = resultLimit;
		return this;
	}

	/**
	 * All three overloads (JPA query, HQL query and Criteria) leave the target unchanged when
	 * resultLimit is 0.
	 */
	protected javax.persistence.Query applyResultLimit(javax.persistence.Query query) {
		if (resultLimit != 0) {
			query.setMaxResults(resultLimit);
		}
		return query;
	}

	protected Query applyResultLimit(Query query) {
		if (resultLimit != 0) {
			query.setMaxResults(resultLimit);
		}
		return query;
	}

	protected Criteria applyResultLimit(Criteria criteria) {
		if (resultLimit != 0) {
			criteria.setMaxResults(resultLimit);
		}
		return criteria;
	}

	/**
	 * Relies on a subclass overriding getLike to find an equal stored entity; with the base
	 * getLike this throws UnsupportedOperationException before anything is persisted.
	 */
	@Override
	public T findOrCreate(T object) {
		T result = getLike(object);
		if (result != null) {
			return result;
		} else {
			getEntityManager().persist(object);
			logger.info("Persisted: {}", object);
			return object;
		}
	}

	@Override
	public T getLike(T object) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The returned list is immutable, so callers cannot add to it.
	 */
	protected List<T> emptyList() {
		return Collections.emptyList();
	}

	@Override
	public List<T> resolveIds(List<P> ids) {
		return resolveIdsImpl(getPersitentClass(), ids);
	}

	/**
	 * Null or empty ids give a new mutable list. Ids are fetched one find at a time in list order
	 * and missing ones are skipped. resultLimit caps how many ids are tried, not how many entities
	 * are found: with limit 3 and the second id missing, the result holds 2 entities.
	 */
	protected <E> List<E> resolveIdsImpl(Class<E> clazz, List<P> ids) {
		if (ids == null || ids.size() == 0) {
			return new ArrayList<E>();
		}
		ArrayList<E> result = new ArrayList<E>();

		int n = ids.size();
		if (resultLimit != 0) {
			n = Math.min(resultLimit, n);
		}
		for (int i = 0; i < n; i++) {
			E found = findByIdImpl(clazz, ids.get(i));
			if (found != null) {
				result.add(found);
			}
		}
		return result;
	}

	protected Criteria createCriteria() {
		return createCriteria(getPersitentClass());
	}

	/**
	 * Each Criteria built here already carries the resultLimit, through prepareCriteria, and the
	 * cache flag.
	 */
	protected Criteria createCriteria(Class<?> clazz) {
		Criteria criteria = getSession().createCriteria(clazz);
		prepareCriteria(criteria);
		return setCacheableIfNeed(criteria);
	}

	/* hibernate query helpers */
	protected <E> Query createUpdateQueryH(String queryString, Object... args) {
		// The format arguments become part of the query text itself, e.g. ("delete from %s",
		// "a.b.Foo") gives "delete from a.b.Foo".
		return createUpdateQueryH(String.format(queryString, args));
	}

	/**
	 * Update queries get neither the result limit nor the cache flag, unlike the read helpers.
	 */
	protected <E> Query createUpdateQueryH(String queryString) {
		return getSession().createQuery(queryString);
	}

	protected <E> Query createReadQueryH(String queryString, Object... args) {
		return createReadQueryH(String.format(queryString, args));
	}

	/**
	 * Read queries start with the resultLimit and cache flag applied; callers can still change
	 * maxResults afterwards.
	 */
	protected <E> Query createReadQueryH(String queryString) {
		Query query = getSession().createQuery(queryString);
		applyResultLimit(query);
		return setCacheableIfNeed(query);
	}

	/* JPA query helpers */
	protected <E> javax.persistence.Query createUpdateQuery(String queryString, Object... args) {
		return createUpdateQuery(String.format(queryString, args));
	}

	protected <E> javax.persistence.Query createUpdateQuery(String queryString) {
		return getEntityManager().createQuery(queryString);
	}

	protected <E> javax.persistence.Query createReadQuery(String queryString, Object... args) {
		return createReadQuery(String.format(queryString, args));
	}

	protected <E> javax.persistence.Query createReadQuery(String queryString) {
		javax.persistence.Query query = getEntityManager().createQuery(queryString);
		applyResultLimit(query);
		return setCacheableIfNeed(query);
	}

	/**
	 * Reaches the Hibernate query by casting to Hibernate's JPA QueryImpl, so the argument must
	 * come from Hibernate's EntityManager.
	 */
	protected javax.persistence.Query setCacheableIfNeed(javax.persistence.Query query) {
		setCacheableIfNeed(((QueryImpl<?>) query).getHibernateQuery());
		return query;
	}

	protected Query setCacheableIfNeed(Query query) {
		if (isUseChache()) {
			query.setCacheable(true);
		}
		return query;
	}

	protected Criteria setCacheableIfNeed(Criteria criteria) {
		if (isUseChache()) {
			criteria.setCacheable(true);
		}
		return criteria;
	}

	/**
	 * Orders are added in array order, so the first element is the primary sort key; an empty
	 * array adds none.
	 */
	protected void applyOrderIfNeed(Class<?> clazz, Order[] order, Criteria criteria) {
		for (Order o : order) {
			criteria.addOrder(toHibernateOrder(o));
		}
	}

	/**
	 * The type must be exactly the lower-case "asc" or "desc"; anything else throws
	 * UnsupportedOperationException.
	 */
	protected org.hibernate.criterion.Order toHibernateOrder(Order o) {
		if (o.getType().equals("asc")) {
			return org.hibernate.criterion.Order.asc(o.getProperty());
		} else if (o.getType().equals("desc")) {
			return org.hibernate.criterion.Order.desc(o.getProperty());
		} else {
			throw new UnsupportedOperationException(String.format("Not supported order type %s", o.getType()));
		}
	}

	/**
	 * A null filter leaves the criteria unchanged. Otherwise all equals entries are combined with
	 * AND. Each nulls entry adds "is null" when true and "is not null" when false. Each like entry
	 * adds like, or ilike when not case-sensitive, with its match mode.
	 */
	protected void applyFilterIfNeed(Class<?> clazz, Filter filter, Criteria criteria) {
		if (filter == null) {
			return;
		}
		criteria.add(Restrictions.allEq(filter.getEquals()));
		Map<String, Boolean> nulls = filter.getNulls();
		for (String prop : nulls.keySet()) {
			if (nulls.get(prop)) {
				criteria.add(Restrictions.isNull(prop));
			} else {
				criteria.add(Restrictions.isNotNull(prop));
			}
		}
		Map<String, LikeRestriction> like = filter.getLike();
		for (String prop : like.keySet()) {
			LikeRestriction lr = like.get(prop);
			if (lr.isCaseSensitivity()) {
				criteria.add(Restrictions.like(prop, lr.getValue(), toHibernateMatchMode(lr.getLikeMode())));
			} else {
				criteria.add(Restrictions.ilike(prop, lr.getValue(), toHibernateMatchMode(lr.getLikeMode())));
			}
		}
	}

	private MatchMode toHibernateMatchMode(LikeMode likeMode) {
		switch(likeMode) {
		case ANYWHERE: return MatchMode.ANYWHERE;
		case END: return MatchMode.END;
		case EXACT: return MatchMode.EXACT;
		case START: return MatchMode.START;
		default: throw new UnsupportedOperationException();
		}
	}

	/**
	 * A null limit or offset leaves the criteria as is; a non-null limit replaces the resultLimit
	 * set by prepareCriteria.
	 */
	protected void applyLimitIfNeed(Class<?> clazz, Integer limit, Criteria criteria) {
		if (limit == null) {
			return;
		}
		criteria.setMaxResults(limit);
	}

	protected void applyOffsetIfNeed(Class<?> clazz, Integer offset, Criteria criteria) {
		if (offset == null) {
			return;
		}
		criteria.setFirstResult(offset);
	}

	/**
	 * Runs on each Criteria from createCriteria; an override that skips super loses the
	 * resultLimit cap.
	 */
	protected void prepareCriteria(Criteria criteria) {
		applyResultLimit(criteria);
	}

	public void setUseChache(boolean useChache) {
		this.useChache = useChache;
	}

	public boolean isUseChache() {
		return useChache;
	}

	@Override
	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	protected EntityManager getEntityManager() {
		return entityManager;
	}

	/**
	 * Reattaches a detached bean to the Session so its lazy associations can load; Hibernate
	 * rejects this if another instance with the same id is already attached.
	 */
	@Override
	public void updateLazyBean(EntityBean<?> object) {
		getSession().update(object);
	}

}

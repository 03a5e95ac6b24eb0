/*
 * Manages SEOMetaInfo records, which are looked up by section and subsection. All reads go to the
 * staging session. Each write is applied first to the staging session and then to the auth
 * session, and every session is flushed and cleared after its step, which detaches the objects it
 * held. addSEOMetaInfo ends by reading the stored row back from staging.
 */
package com.tordaren.online.delegates;

import com.tordaren.online.data.beans.dto.SEOMetaInfo;
import com.tordaren.online.site.util.HibernateUtil;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class SEODataDelegate {

	private static Log log = LogFactory.getLog(SEODataDelegate.class);

	/**
	 * Looks up the SEO meta info for a section and subsection; a missing
	 * subsection is treated as empty.
	 */
	@SuppressWarnings("unchecked")
	public SEOMetaInfo getSEOInfoBySectionAndSubsection(String section,
			String subsection) {
		// A null subsection becomes an empty string, so the equality restriction compares against
		// "" rather than null.
		if (subsection == null) {
			subsection = "";
		}

		Session s = null;

		s = HibernateUtil.getSessionStaging();
		Criteria criteria = s.createCriteria(SEOMetaInfo.class);
		criteria.add(Restrictions.eq("section", section));
		criteria.add(Restrictions.eq("subsection", subsection));
		// Marks the query as cacheable, so Hibernate's query cache can serve repeated lookups when
		// that cache is enabled.
		criteria.setCacheable(true);

		log.info(criteria.toString());

		return (SEOMetaInfo) criteria.uniqueResult();
	}

	/*
	* This method returns a list of SEOMetaInfo for all pages, ordered by
	* section and subsection.
	*/

	public ArrayList<SEOMetaInfo> getSEOInfoList() {
		Session s = null;

		s = HibernateUtil.getSessionStaging();
		Criteria criteria = s.createCriteria(SEOMetaInfo.class);
		criteria.addOrder(Order.asc("section"));
		criteria.addOrder(Order.asc("subsection"));
		criteria.setCacheable(true);

		log.info(criteria.toString());
		return (ArrayList<SEOMetaInfo>) criteria.list();
	}

	/*
	* This method returns SEO Data for specified metadata id
	*/
	public SEOMetaInfo getSEOInfoById(Integer id) {

		SEOMetaInfo obj = null;
		Session s = null;
		s = HibernateUtil.getSessionStaging();
		obj = (SEOMetaInfo) s.get(SEOMetaInfo.class, id);
		// Clearing after the get detaches the returned object, so later changes to it are not
		// tracked by this session.
		s.flush();
		s.clear();

		return obj;
	}

	/**
	* Save the SEO Meta Info object.
	*/

	public SEOMetaInfo addSEOMetaInfo(SEOMetaInfo seoMetaInfo) {
		Session sessionStaging = HibernateUtil.getSessionStaging();
		// The same instance is saved on staging and then on auth. Staging is flushed before auth
		// is touched, so a failure on auth leaves the staging row in place.
		sessionStaging.save(seoMetaInfo);
		sessionStaging.flush();
		sessionStaging.clear();

		Session sessionAuth = HibernateUtil.getSessionAuth();
		sessionAuth.save(seoMetaInfo);
		sessionAuth.flush();
		sessionAuth.clear();

		// The row is read back by its section and subsection; uniqueResult throws if more than one
		// row matches.
		Criteria criteria = sessionStaging.createCriteria(SEOMetaInfo.class);
		criteria.add(Restrictions.eq("section", seoMetaInfo.getSection()));
		criteria.add(Restrictions.eq("subsection", seoMetaInfo.getSubsection()));

		return (SEOMetaInfo) criteria.uniqueResult();
	}

	/*
	* Deletes SEO Meta Info object.
	*/

	public void deleteSEOMetaInfo(SEOMetaInfo seoMetaInfo) {
		Session sessionStaging = HibernateUtil.getSessionStaging();
		// Only the argument's id is used: each session loads its own instance by that id and
		// deletes that instance.
		SEOMetaInfo seoMetaInfo_del = (SEOMetaInfo) sessionStaging.get(SEOMetaInfo.class, seoMetaInfo.getId());
		sessionStaging.delete(seoMetaInfo_del);
		sessionStaging.flush();
		sessionStaging.clear();

		Session sessionAuth = HibernateUtil.getSessionAuth();
		SEOMetaInfo seoMetaInfo_Authdel = (SEOMetaInfo) sessionAuth.get(SEOMetaInfo.class, seoMetaInfo.getId());
		sessionAuth.delete(seoMetaInfo_Authdel);
		sessionAuth.flush();
		sessionAuth.clear();

	}

	/**
	* Updates SEO Meta Info object.
	*/

	public void updateSEOMetaInfo(SEOMetaInfo seoMetaInfo) {
		Session sessionStaging = HibernateUtil.getSessionStaging();
		// saveOrUpdate inserts or updates depending on whether the object's identifier marks it as
		// new.
		sessionStaging.saveOrUpdate(seoMetaInfo);
		sessionStaging.flush();
		sessionStaging.clear();

		Session sessionAuth = HibernateUtil.getSessionAuth();
		sessionAuth.saveOrUpdate(seoMetaInfo);
		sessionAuth.flush();
		sessionAuth.clear();
	}

}

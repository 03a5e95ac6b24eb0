/*
 * Remote stateless bean that publishes blogs, spots and spot ordering and updates their status,
 * delegating each call to a shared BlogPublishDelegate. Before delegating, every method hands
 * container-injected sessions to HibernateUtil: the author and publish units always, and the
 * oracle unit as well for blog publishing, spot publishing and blog status updates. Each public
 * method is REQUIRED, overriding the class-level SUPPORTS, so every call runs inside a
 * transaction.
 */
package com.tordaren.online.admin.ejb;

import com.tordaren.online.admin.delegates.BlogPublishDelegate;
import com.tordaren.online.admin.ejb.remote.RemoteMySqlPublishSession;
import com.tordaren.online.site.util.HibernateUtil;

import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.PersistenceContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.jboss.annotation.ejb.RemoteBinding;

@Stateless
@RemoteBinding(jndiBinding="MySqlPublishSessionEJB/remote")
@TransactionAttribute(TransactionAttributeType.SUPPORTS)
public class MySqlPublishSessionEJB implements RemoteMySqlPublishSession {

	private static Log log = LogFactory.getLog(MySqlPublishSessionEJB.class);

	@PersistenceContext(unitName="authorDS")
	private Session sessionAuth;
	
	@PersistenceContext(unitName="publishDS")
	private Session sessionStaging;
	
	@PersistenceContext(unitName="oracleDS")
    private Session sessionOracle;
	
    private BlogPublishDelegate dao = new BlogPublishDelegate();
	
	
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public int publishBlog(String blogId, String user) {
		log.info(">>>>>>> in publishBlog");
		HibernateUtil.setSessionAuth(this.sessionAuth);
		HibernateUtil.setSessionStaging(this.sessionStaging);
		HibernateUtil.setSessionOracle(this.sessionOracle);
		return dao.publishBlog(blogId, user);
	}
	
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void publishSpot(String spotId, String isUsingUs) {
		log.info(">>>>>>> in publishSpot");

		HibernateUtil.setSessionAuth(this.sessionAuth);
		HibernateUtil.setSessionStaging(this.sessionStaging);
		HibernateUtil.setSessionOracle(this.sessionOracle);
		dao.publishSpot(spotId, isUsingUs);
	}
	/**
	 * Unlike publishSpot, this method does not set the oracle session, so only the author and
	 * publish sessions are handed over before the delegate runs.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
    public void publishSpotOrder(List<Integer> orderedSpots) {
        log.info(">>>>>>> in publishSpot");

        HibernateUtil.setSessionAuth(this.sessionAuth);
        HibernateUtil.setSessionStaging(this.sessionStaging);
        dao.publishSpotOrder(orderedSpots);
    }
	
	/**
	 * The action string and the user pass through unchanged, and the oracle session is set here as
	 * it is for blog publishing.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void updateStatus(String blogId, String action, String user) {
		log.info(">>>>>>> in updateStatus");

		HibernateUtil.setSessionAuth(this.sessionAuth);
		HibernateUtil.setSessionStaging(this.sessionStaging);
		HibernateUtil.setSessionOracle(this.sessionOracle);
		dao.updateStatus(blogId, action, user);
	}
	
	/**
	 * Spot status changes take no user and, like publishSpotOrder, set only the author and publish
	 * sessions.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void updateSpotStatus(String spotId, String action) {
		log.info(">>>>>>> in updateSpotStatus");

		HibernateUtil.setSessionAuth(this.sessionAuth);
		HibernateUtil.setSessionStaging(this.sessionStaging);
		dao.updateSpotStatus(spotId, action);
	}
}

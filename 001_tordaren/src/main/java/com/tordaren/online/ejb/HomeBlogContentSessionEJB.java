/*
 * Returns a page of top content entries for a query from the eolDS database. SUPPORTS lets a call
 * join the caller's transaction if there is one and run without one otherwise.
 */
package com.tordaren.online.ejb;

import com.tordaren.online.delegates.DataDelegate;
import com.tordaren.online.ejb.remote.RemoteHomeBlogContentSession;
import com.tordaren.online.site.exceptions.DataAccessException;
import com.tordaren.online.site.util.HibernateUtil;

import java.util.AbstractList;
import java.util.ArrayList;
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
@RemoteBinding(jndiBinding = "HomeBlogContentSessionEJB/remote")
@TransactionAttribute(TransactionAttributeType.SUPPORTS)
public class HomeBlogContentSessionEJB implements RemoteHomeBlogContentSession {

    @PersistenceContext(unitName="eolDS")
    private Session session;

    private static Log log = LogFactory.getLog(HomeBlogContentSessionEJB.class);
    
    
    /**
     * Registers the session before the static DataDelegate call, then copies the result into an
     * ArrayList so the AbstractList return type holds whatever List the delegate returns.
     */
    public AbstractList<String> getTopContents(String query, int start, int limit) throws DataAccessException {
    	HibernateUtil.setInjectedSession(session);
    	List<String> contents = DataDelegate.getTopContents(query, start, limit);
    	return new ArrayList<String>(contents);
    }
    
}

/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.admin.ejb;

import com.enetworks.eol.admin.ejb.remote.RemoteNewClientSession;
import com.enetworks.eol.site.DataAccessException;
import com.enetworks.eol.site.beans.PollBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.PersistenceContext;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.jboss.annotation.ejb.RemoteBinding;

/** Reads the polls table of the platform database (eolDS). */
@Stateless
@RemoteBinding(jndiBinding="NewClientSessionEJB/remote")
public class NewClientSessionEJB implements RemoteNewClientSession {

    private static final String SELECT = "select poll_id, poll_type_id, question from polls";

    @PersistenceContext(unitName="eolDS")
    private Session session;

    public PollBean getStagingPollBean(Integer pollId) throws DataAccessException {
        if (pollId == null) {
            return null;
        }
        List<PollBean> polls = list(SELECT + " where poll_id = ?", pollId);
        return polls.isEmpty() ? null : polls.get(0);
    }

    public List<PollBean> getPollsForSection(String section, Integer typeId, String contains) throws DataAccessException {
        StringBuilder sql = new StringBuilder(SELECT + " where 1 = 1");
        List<Object> params = new ArrayList<Object>();
        if (section != null) {
            sql.append(" and section = ?");
            params.add(section);
        }
        if (typeId != null) {
            sql.append(" and poll_type_id = ?");
            params.add(typeId);
        }
        if (contains != null) {
            sql.append(" and question like ?");
            params.add("%" + contains.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%");
        }
        sql.append(" order by poll_id");
        return list(sql.toString(), params.toArray());
    }

    private List<PollBean> list(String sql, Object... params) throws DataAccessException {
        try {
            SQLQuery query = session.createSQLQuery(sql);
            query.addScalar("poll_id", Hibernate.INTEGER).addScalar("poll_type_id", Hibernate.INTEGER).addScalar("question", Hibernate.STRING);
            for (int i = 0; i < params.length; i++) {
                query.setParameter(i, params[i]);
            }
            List<PollBean> polls = new ArrayList<PollBean>();
            for (Iterator it = query.list().iterator(); it.hasNext();) {
                Object[] row = (Object[]) it.next();
                polls.add(new PollBean((Integer) row[0], (Integer) row[1], (String) row[2]));
            }
            return polls;
        } catch (HibernateException e) {
            throw new DataAccessException("Could not read polls", e);
        }
    }
}

/*
 * Remote stateless bean that publishes a custom field's properties by id through
 * CustomFieldDataDelegate, working across the publish and author persistence units.
 */
package com.tordaren.online.admin.ejb;

import com.tordaren.online.admin.ejb.remote.RemoteCustomFieldAdminSession;
import com.tordaren.online.delegates.CustomFieldDataDelegate;
import com.tordaren.online.site.util.HibernateUtil;

import javax.ejb.Stateless;
import javax.persistence.PersistenceContext;

import org.hibernate.Session;
import org.jboss.annotation.ejb.RemoteBinding;

@Stateless(name="CustomFieldAdminSessionEJB")
@RemoteBinding(jndiBinding="CustomFieldAdminSessionEJB/remote")
public class CustomFieldAdminSessionEJB implements RemoteCustomFieldAdminSession {

    private CustomFieldDataDelegate dao = new CustomFieldDataDelegate();
    @PersistenceContext(unitName="publishDS")
    private Session publishingSession;
    @PersistenceContext(unitName="authorDS")
    private Session authoringSession;
    
    /**
     * No transaction attribute is declared here or on the class, so the EJB 3 default REQUIRED
     * applies. Both sessions are handed to HibernateUtil before the delegate runs, because the
     * delegate receives only the id.
     */
    @Override
    public void publishField(Integer customFieldId) {
        HibernateUtil.setSessionStaging(this.publishingSession);
        HibernateUtil.setSessionAuth(this.authoringSession);
        dao.publishProperties(customFieldId);
    }

}

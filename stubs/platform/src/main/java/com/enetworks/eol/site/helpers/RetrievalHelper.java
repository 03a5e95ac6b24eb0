/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.site.helpers;

import com.enetworks.eol.cache.CacheRetriever;
import com.enetworks.eol.site.JCRTransportFactory;
import com.enetworks.eol.site.SiteException;
import com.enetworks.eol.site.beans.CategoryBean;
import com.enetworks.eol.site.beans.DescriptorBean;
import com.enetworks.eol.site.beans.ImageBean;
import com.enetworks.eol.site.beans.JCRTransport;
import com.enetworks.eol.site.beans.PersonBean;
import com.enetworks.eol.site.beans.StoryBean;
import com.enetworks.eol.site.beans.impl.CategoryBeanImpl;
import com.enetworks.eol.site.beans.impl.DescriptorBeanImpl;
import com.enetworks.eol.site.beans.impl.ImageBeanImpl;
import com.enetworks.eol.site.beans.impl.PersonBeanImpl;
import com.enetworks.eol.site.beans.impl.StoryBeanImpl;
import com.enetworks.eol.util.SiteRepository;

import java.util.ArrayList;
import java.util.List;

import javax.jcr.Node;
import javax.jcr.PathNotFoundException;
import javax.jcr.RepositoryException;
import javax.jcr.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Site beans of repository nodes, by UUID (through the transport cache) or path. */
public class RetrievalHelper {

    private static Log log = LogFactory.getLog(RetrievalHelper.class);

    /** The beans of the nodes with these UUIDs, in order; UUIDs without a node are left out. */
    public <T> List<T> getBeans(List<String> uuids, Class<T> type) {
        List<T> beans = new ArrayList<T>();
        for (String uuid : uuids) {
            try {
                T bean = getBeanForUUID(uuid, type);
                if (bean != null) {
                    beans.add(bean);
                }
            } catch (Exception e) {
                log.error("Could not read node " + uuid, e);
            }
        }
        return beans;
    }

    /** The bean of the node with this UUID; null when there is none. */
    public <T> T getBeanForUUID(String uuid, Class<T> type) throws SiteException {
        JCRTransport jcrt = CacheRetriever.retrieveJCRT(uuid, false);
        return jcrt == null ? null : createBean(jcrt, type);
    }

    public JCRTransport getJCRTForPath(String path) throws SiteException {
        if (path == null) {
            throw new SiteException("No path given");
        }
        Session session = null;
        try {
            session = SiteRepository.login();
            String relative = path.startsWith("/") ? path.substring(1) : path;
            Node node = relative.length() == 0 ? session.getRootNode() : session.getRootNode().getNode(relative);
            return JCRTransportFactory.getInstance().createTransport(node);
        } catch (PathNotFoundException e) {
            throw new SiteException("No node at " + path, e);
        } catch (RepositoryException e) {
            throw new SiteException("Could not read node at " + path, e);
        } finally {
            if (session != null) {
                session.logout();
            }
        }
    }

    private static <T> T createBean(JCRTransport jcrt, Class<T> type) throws SiteException {
        Object bean;
        if (type == StoryBean.class || type == StoryBeanImpl.class) {
            bean = new StoryBeanImpl(jcrt);
        } else if (type == CategoryBean.class || type == CategoryBeanImpl.class) {
            bean = new CategoryBeanImpl(jcrt);
        } else if (type == ImageBean.class || type == ImageBeanImpl.class) {
            bean = new ImageBeanImpl(jcrt);
        } else if (type == PersonBean.class || type == PersonBeanImpl.class) {
            bean = new PersonBeanImpl(jcrt);
        } else if (type == DescriptorBean.class || type == DescriptorBeanImpl.class) {
            bean = new DescriptorBeanImpl(jcrt);
        } else {
            throw new SiteException("No site bean of type " + type.getName());
        }
        return type.cast(bean);
    }
}

/*
 * Writes one comment row with a native SQL insert on the contentDS Hibernate session, then queries
 * the new key and wraps all values into a CommentBean. Callers reach it remotely under
 * CommentSessionEJB/remote. The insert and the id query must run on the same connection in the
 * same transaction, or LAST_INSERT_ID would not refer to this insert.
 */
package com.tordaren.online.chatter.ejb;

import com.tordaren.online.chatter.beans.CommentBean;
import com.tordaren.online.chatter.ejb.remote.RemoteCommentSession;

import java.util.Date;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.PersistenceContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.jboss.annotation.ejb.RemoteBinding;

@Stateless
@RemoteBinding(jndiBinding="CommentSessionEJB/remote")
public class CommentSessionEJB implements RemoteCommentSession {

	private static Log log = LogFactory.getLog(CommentSessionEJB.class);

	/**
	 * Each :name here must be bound by one of the set calls below before executeUpdate runs.
	 * Adding a column means adding both the placeholder and its binding.
	 */
	private static final String INSERT_COMMENT = "INSERT INTO blog_comment (edition, remote_addr, username,"
			+ " member_id, url, title, comment_text, content_dbid, page_url, blog, user_agent, referer, create_date)"
			+ " VALUES (:edition, :remoteAddr, :username, :memberId, :url, :title, :comment, :contentDBID,"
			+ " :pageURL, :blog, :userAgent, :referer, :createDate)";

	/**
	 * Container-injected Hibernate session for the contentDS unit; it joins the REQUIRED
	 * transaction of the calling method.
	 */
	@PersistenceContext(unitName="contentDS")
	private Session session;

	/**
	 * Inserts the comment into blog_comment and reads the generated id back on the same
	 * connection (LAST_INSERT_ID), inside one transaction.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public CommentBean saveComment(String edition, String remoteAddr, String username, String memberId,
			String url, String title, String comment, String contentDBID, String pageURL, String blog,
			String userAgent, String referer) {
		// One Date serves both the create_date column and the returned bean.
		Date createDate = new Date();
		session.createSQLQuery(INSERT_COMMENT)
				.setString("edition", edition)
				.setString("remoteAddr", remoteAddr)
				.setString("username", username)
				.setString("memberId", memberId)
				.setString("url", url)
				.setString("title", title)
				.setString("comment", comment)
				.setString("contentDBID", contentDBID)
				.setString("pageURL", pageURL)
				.setString("blog", blog)
				.setString("userAgent", userAgent)
				.setString("referer", referer)
				.setTimestamp("createDate", createDate)
				.executeUpdate();
		// LAST_INSERT_ID is per connection, so it must follow the insert on this same session. The
		// result is read as Number and converted with longValue, so any numeric type the driver
		// returns is accepted.
		Number id = (Number) session.createSQLQuery("SELECT LAST_INSERT_ID()").uniqueResult();
		log.info("Saved comment " + id + " on content " + contentDBID);
		return new CommentBean(id.longValue(), edition, remoteAddr, username, memberId, url, title, comment,
				contentDBID, pageURL, blog, userAgent, referer, createDate);
	}
}

/*
 * Immutable record of one saved comment, handed back to callers: every field is set once in the
 * constructor and only read afterwards. It is Serializable, so it can cross the remote session
 * boundary.
 */
package com.tordaren.online.chatter.beans;

import java.io.Serializable;
import java.util.Date;

/**
 * A stored comment, as CommentSessionEJB saved it in blog_comment. A guest comment has a username
 * and no memberId, a member comment a memberId and no username.
 */
public class CommentBean implements Serializable {

	/**
	 * Serialized-form version. CommentBean travels serialized to remote callers, so change this
	 * when the fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Database-generated key, filled from LAST_INSERT_ID by CommentSessionEJB.saveComment.
	 */
	private Long id;
	private String edition;
	private String remoteAddr;
	private String username;
	private String memberId;
	private String url;
	private String title;
	private String comment;
	private String contentDBID;
	private String pageURL;
	private String blog;
	private String userAgent;
	private String referer;
	/**
	 * Set just before the insert to the same value written to create_date, so the bean and the row
	 * agree.
	 */
	private Date createDate;

	/**
	 * Parameters follow the field order, with id first and createDate last around
	 * RemoteCommentSession.saveComment's arguments. Every value is stored as given, with no null
	 * checks.
	 */
	public CommentBean(Long id, String edition, String remoteAddr, String username, String memberId,
			String url, String title, String comment, String contentDBID, String pageURL, String blog,
			String userAgent, String referer, Date createDate) {
		this.id = id;
		this.edition = edition;
		this.remoteAddr = remoteAddr;
		this.username = username;
		this.memberId = memberId;
		this.url = url;
		this.title = title;
		this.comment = comment;
		this.contentDBID = contentDBID;
		this.pageURL = pageURL;
		this.blog = blog;
		this.userAgent = userAgent;
		this.referer = referer;
		this.createDate = createDate;
	}

	public Long getId() {
		return id;
	}

	public String getEdition() {
		return edition;
	}

	public String getRemoteAddr() {
		return remoteAddr;
	}

	public String getUsername() {
		return username;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getComment() {
		return comment;
	}

	public String getContentDBID() {
		return contentDBID;
	}

	public String getPageURL() {
		return pageURL;
	}

	public String getBlog() {
		return blog;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public String getReferer() {
		return referer;
	}

	public Date getCreateDate() {
		return createDate;
	}
}

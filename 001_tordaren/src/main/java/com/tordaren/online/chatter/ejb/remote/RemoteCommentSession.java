package com.tordaren.online.chatter.ejb.remote;

import com.tordaren.online.chatter.beans.CommentBean;

import javax.ejb.Remote;

/**
 * Remote EJB view of the comment store. CommentSessionFinder looks it up under
 * CommentSessionEJB/remote.
 */
@Remote
public interface RemoteCommentSession {
	/**
	 * Stores a guest comment (memberId null) or a member comment (username null) and returns it
	 * with its generated id.
	 */
	public CommentBean saveComment(String edition, String remoteAddr, String username, String memberId,
			String url, String title, String comment, String contentDBID, String pageURL, String blog,
			String userAgent, String referer);
}

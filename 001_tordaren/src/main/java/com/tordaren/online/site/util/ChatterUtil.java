/*
 * Saves a comment posted from a request after deciding whose name it goes under. A guest name with
 * a captcha must pass the captcha check. Otherwise a visitor who is not logged in but sent an
 * email and password is logged in, and an already logged-in member posts as themselves. Anyone
 * else must not have given a guest name. The saved comment comes from the comment session bean,
 * which also receives the client address, user agent and referer.
 */
package com.tordaren.online.site.util;

import com.tordaren.online.chatter.beans.CommentBean;
import com.tordaren.online.chatter.ejb.remote.CommentSessionFinder;
import com.tordaren.online.site.exceptions.CaptchaMatchException;
import com.tordaren.online.toolbox.StringUtil;
import com.enetworks.eol.site.MemberNotFoundException;
import com.enetworks.eol.site.beans.MemberBean;
import com.enetworks.eol.site.helpers.HelperFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Deprecated
public class ChatterUtil {
	static Log log = LogFactory.getLog(ChatterUtil.class);
	@Deprecated
	public static CommentBean saveComment(HttpServletRequest request, HttpServletResponse response) throws MemberNotFoundException, CaptchaMatchException {
		String memberId  = request.getParameter("memberId");
		String memberEmail = request.getParameter("memberEmail");
		String password = request.getParameter("password");
		String username = request.getParameter("username");
		String url = request.getParameter("url");
		String title = request.getParameter("title");
		String comment = request.getParameter("comment");
		String captcha = request.getParameter("captcha");
		String captchaId = request.getParameter("captchaId");
		String contentDBID = request.getParameter("contentDBID");
		String pageURL = request.getParameter("pageURL");
		String blog = request.getParameter("blog");
		String edition = request.getParameter("edition");
		boolean captchaMatch = true;
		MemberBean mb = MemberUtil.getMember(request);
		
		// "Your name" counts as no name, so an untouched placeholder value does not make the
		// poster a guest.
		boolean guestNamed = !StringUtil.isNullOrEmpty(username) && !"Your name".equals(username);
		if (guestNamed && !StringUtil.isNullOrEmpty(captcha)) {
			//they filled in guest name, so they better get 'er right.
			captchaMatch = HelperFactory.getContentHelper().checkCaptcha(captchaId, captcha);
			if (!captchaMatch) {
				throw new CaptchaMatchException("captcha: " + captcha + " did not match.");
			} else {
				// A named guest's comment is saved under the guest name only, and any memberId
				// parameter sent with the form is discarded.
				memberId = null;
			}
		} else if (mb == null && !StringUtil.isNullOrEmpty(memberEmail) && !StringUtil.isNullOrEmpty(password)) {
			//they didn't fill in guest name, so maybe they're trying to log in.
			mb = MemberUtil.login(request, response, memberEmail, password);
			// A null bean, a null id or INVALID_MEMBER_ID all count as a failed login.
			if (mb == null || mb.getId() == null || MemberUtil.INVALID_MEMBER_ID.equals(mb.getId())) {
				throw new MemberNotFoundException("Invalid password/username");
			} else {
				// Member comments keep the id and drop the username, the reverse of the guest
				// branch.
				memberId = mb.getId() + "";
				username = null;
			}
		} else if (mb != null) {
			//they were already logged in
			memberId = mb.getId() + "";
			username = null;
		} else {
			//not logged in, so the comment is not tied to a member; a guest name still needs the captcha
			if (guestNamed) {
				throw new CaptchaMatchException("captcha: " + captcha + " did not match.");
			}
			memberId = null;
		}
		
		return captchaMatch ? CommentSessionFinder.getCommentSession().saveComment(edition
				, request.getRemoteAddr()
				, username 
				, memberId
				, url
				, title
				, comment
				, contentDBID
				, pageURL
				, blog
				, request.getHeader("user-agent")
				, request.getHeader("referer")) : null;
	}
}

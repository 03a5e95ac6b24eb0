/*
 * Looks up the logged-in member for a request, or logs a member in by email and password and
 * returns their bean. Login goes through LoginUtil.loginMember, which checks the account and sets
 * the member cookie, and then the bean is fetched again on success.
 */
package com.tordaren.online.site.util;

import com.tordaren.online.toolbox.StringUtil;
import com.enetworks.eol.site.DataAccessException;
import com.enetworks.eol.site.beans.MemberBean;
import com.enetworks.eol.site.helpers.HelperFactory;
import com.enetworks.eol.site.helpers.MemberHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MemberUtil {
	private static Log log = LogFactory.getLog(MemberUtil.class);

	public static final String ID_DELIMITER = "~";
	public static final int COOKIE_EXPIRE_DAYS = 365;
	public static final String EOL_COOKIE_NAME = "eolMember";
	public static final byte[] EOL_MD5_KEY = "MD5_KEY_PLACEHOLDER".getBytes();
	public static final Long INVALID_MEMBER_ID = new Long(0);

	/**
	 * @param request
	 * @return MemberBean or null if no member is logged in
	 */
	public static MemberBean getMember(HttpServletRequest request) {
		MemberHelper memHelper = HelperFactory.getMemberHelper();
		Long memberId = memHelper.getMemberID(request);
		// Only a positive ID leads to a lookup; zero or a negative ID counts as nobody logged in
		// and gives null.
		if (memberId > 0) {
			try {
				return memHelper.getMember(memberId);
			} catch (DataAccessException e) {
				log.error(e);
				return null;
			}
		} else {
			return null;
		}
	}

	public static MemberBean login(HttpServletRequest request, HttpServletResponse response, String memberEmail, String password) {
		if (StringUtil.isNullOrEmpty(memberEmail) || StringUtil.isNullOrEmpty(password)) {
			return null;
		}
		MemberHelper mHelper = HelperFactory.getMemberHelper();
		// A null check string is turned into an empty one inside loginMember, and true asks for a
		// permanent member cookie.
		int loginCode = LoginUtil.loginMember(memberEmail, password, null, true, request, response, mHelper);

		// Any code other than success, such as a bad match or a canceled account, falls through to
		// return null.
		if (loginCode == LoginUtil.LOGIN_SUCCESS_CODE) {
			try
			{
				// loginMember returns only a code, so the bean is read again with the same
				// credentials.
				return mHelper.getMemberByEmail(memberEmail, password);
				
			} catch (DataAccessException e) {
				log.error("I had a problem getting the member by email and password", e);
				return null;
			}
		}
		
		return null;
	}
}

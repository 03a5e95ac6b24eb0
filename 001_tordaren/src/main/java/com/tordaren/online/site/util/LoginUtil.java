package com.tordaren.online.site.util;

import com.tordaren.online.toolbox.CookieUtil;
import com.enetworks.eol.site.DataAccessException;
import com.enetworks.eol.site.MemberUpdateException;
import com.enetworks.eol.site.beans.MemberBean;
import com.enetworks.eol.site.helpers.HelperFactory;
import com.enetworks.eol.site.helpers.MemberHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LoginUtil {

	private static Log log = LogFactory.getLog(LoginUtil.class);

	/**
	 * These string codes are separate from the int codes below; the same digit means different
	 * things in each set.
	 */
	public static final String LOGIN_ERROR_CODE_VALIDATION = "1";
	public static final String LOGIN_ERROR_CODE_FAILURE = "2";
	public static final String LOGIN_ERROR_CODE_CANCELED = "3";

	public static final Long INVALID_MEMBER_ID = new Long(0);

	public static int LOGIN_SUCCESS_CODE = 0;
	public static int LOGIN_BAD_MATCH_CODE = 1;
	public static int LOGIN_USER_NOT_VALID_CODE = 2;
	public static int LOGIN_BAD_MEMBER_UPDATE = 3;
	public static int LOGIN_CANCELED_USER = 4;

	/**
	 * Attempts to login a member with a email/pass combination. Returns a list of codes base on the different outcomes of
	 * the result. The following are valid codes 0 = Success 1 = Did not match any users 2 = User is not verified 3 = Could
	 * not save the member's information 4 = Member account is canceled.
	 * 
	 * @param userEmail
	 *            mmebers username (email address)
	 * @param password
	 *            password
	 * @param validUserCheck
	 *            valid string. If empty or null, it is ignored.
	 * @param perm
	 *            true if the cookie making the member login remember should be permanent
	 * @param response
	 *            servlet response. Needed to set the member cookie
	 * @return a logon code. 0 indicates success
	 */
	public static int loginMember(String userEmail, String password, String validUserCheck, boolean perm, HttpServletRequest request, HttpServletResponse response, MemberHelper helper) {
		// Missing email, password or response gives the bad-match code, not a code of its own.
		if (StringUtils.isEmpty(userEmail) || StringUtils.isEmpty(password) || response == null) {
			log.error("SiteHelper.loginMember: Parmeters are either empty or null. Username, Password, and response are required.");
			return LOGIN_BAD_MATCH_CODE;
		}
		if (helper == null) {
			helper = HelperFactory.getMemberHelper();
		}
		// Null becomes blank so the trim() below never sees null.
		if (validUserCheck == null) {
			validUserCheck = "";
		}
		try {
			MemberBean memberBean = helper.getMemberByEmail(userEmail, password);
			if (memberBean == null) {
				log.info("SiteHelper.loginMember: Null bean returned for user email: " + userEmail);
				return LOGIN_BAD_MATCH_CODE;
			}
			Long memberId = memberBean.getId();

			if (memberId == null) {
				log.info("SiteHelper.loginMember: Member ID is null");
				return LOGIN_BAD_MATCH_CODE;
			}

			String userName = memberBean.getUserName();

			if (userName == null) {
				log.info("SiteHelper.loginMember: Member Name is null");
				return LOGIN_BAD_MATCH_CODE;
			}

			Integer userStatus = memberBean.getUsrStatusID();

			// Any negative status counts as canceled. This runs before the verification match, so
			// a canceled account is never verified.
			if (userStatus.compareTo(new Integer(0)) < 0) {
				log.info("SiteHelper.loginMember: Member account is canceled");
				return LOGIN_CANCELED_USER;
			}

			String serverValidEmail = memberBean.getUsrVerify();
			// if the string is empty, this is not an issue
			if (StringUtils.isNotEmpty(serverValidEmail)) {
				if (!serverValidEmail.equals(validUserCheck.trim())) {
					log.info("SiteHelper.loginMember: User Valid strings don't match.");
					return LOGIN_USER_NOT_VALID_CODE;
				} else {
					memberBean.setUsrEmailValid("Y");
					memberBean.setUsrStatusID(new Integer(1));
					memberBean.setUsrVerify("");

					// A save failure throws MemberUpdateException, which returns code 3 before any
					// cookie is set.
					memberBean = helper.saveMemberInfo(memberBean);
				}
			}

			// Runs before the member cookie is set. memberId and userName were read before the
			// save, so the cookie uses those values.
			mapVistorCookieToLoginMember(request, memberId);

			helper.setMemberCookie(response, memberId, userName, perm);
		} catch (MemberUpdateException me) {
			log.error("SiteHelper.loginMember: An exception occured while trying to save a member's information.", me);
			return LOGIN_BAD_MEMBER_UPDATE;
		} catch (DataAccessException de) {
			log.error("SiteHelper.loginMember: An exception occured while trying to log in a member.", de);
			return LOGIN_BAD_MATCH_CODE;
		}
		return LOGIN_SUCCESS_CODE;
	}

	private static void mapVistorCookieToLoginMember(HttpServletRequest request, Long memberID) {
		String strCookieID = CookieUtil.getCookie(request, "CyberTargetAnonymous");
		HelperFactory.getLazyLoadingHelper().mapVistorCookieToLoginMember(memberID, strCookieID);

	}
}

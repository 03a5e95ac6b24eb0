/*
 * Drives comment saving and member login through ChatterUtil, LoginUtil and MemberUtil, then
 * checks the blog_comment table. The request and response are built with java.lang.reflect.Proxy
 * and answer only the calls these paths make. Class setup inserts one member with an MD5 password
 * hash and one captcha, both keyed by RUN. A guest comment must match the captcha, and a member
 * comment authenticates with email and password taken from the request. A successful login writes
 * one cookie, which MemberUtil resolves back to the member on a later request.
 */
package com.tordaren.online.community;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.enetworks.eol.site.MemberNotFoundException;
import com.enetworks.eol.site.beans.MemberBean;
import com.tordaren.online.DbRows;
import com.tordaren.online.chatter.beans.CommentBean;
import com.tordaren.online.site.exceptions.CaptchaMatchException;
import com.tordaren.online.site.util.ChatterUtil;
import com.tordaren.online.site.util.LoginUtil;
import com.tordaren.online.site.util.MemberUtil;

import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;

/** Comments as guest or member, member login. No servlet reaches these: proxies. */
public class CommentLoginTest {

    /**
     * nanoTime at class load makes the email, password, captcha id and comment texts differ from
     * run to run, so stored rows from earlier runs don't match these queries.
     */
    private static final long RUN = System.nanoTime();
    private static final String EMAIL = "t5-" + RUN + "@example.test";
    private static final String PASSWORD = "s3cret-" + RUN;
    private static final String CAPTCHA_ID = "t5-" + RUN;
    /**
     * Holds the value DbRows.update returns for the member insert; the login test compares it with
     * the id MemberUtil reports.
     */
    private static long memberId;

    @BeforeClass
    public static void host() throws Exception {
        com.tordaren.host.Host.startOnce();
        // Produces the lowercase hex of the MD5 digest. BigInteger with signum 1 treats the bytes
        // as positive, and %032x pads with zeros, so a digest starting with a zero byte still
        // gives 32 characters and no minus sign.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(PASSWORD.getBytes("UTF-8"))));
        memberId = DbRows.update("tordaren_eol", "insert into members (user_name, email, password_md5, usr_status_id)"
                + " values ('t5member', ?, ?, 1)", EMAIL, md5);
        // The stored answer is lowercase; the guest test sends it in uppercase and expects it to
        // be accepted.
        DbRows.update("tordaren_eol", "insert into captchas (captcha_id, answer) values (?, 'k7x2q')", CAPTCHA_ID);
    }

    /**
     * Answers only getParameter, getCookies, getRemoteAddr and getHeader("user-agent"). Any other
     * method throws UnsupportedOperationException, so a code path that reads something else fails
     * the test at once.
     */
    private static HttpServletRequest request(final Map<String, String> params, final Cookie... cookies) {
        return (HttpServletRequest) Proxy.newProxyInstance(CommentLoginTest.class.getClassLoader(),
                new Class[] { HttpServletRequest.class }, (proxy, m, a) -> {
                    switch (m.getName()) {
                    case "getParameter": return params.get(a[0]);
                    // With no cookies given, this returns null rather than an empty array, as a
                    // servlet container does for a request without cookies.
                    case "getCookies": return cookies.length == 0 ? null : cookies;
                    case "getRemoteAddr": return "127.0.0.5";
                    case "getHeader": return "user-agent".equals(a[0]) ? "T5Agent/1.0" : null;
                    default: throw new UnsupportedOperationException(m.getName());
                    }
                });
    }

    /**
     * Every call on the response is treated as adding a cookie: its first argument is cast to
     * Cookie and recorded, so the tests can count the cookies a login sets.
     */
    private static HttpServletResponse response(final List<Cookie> added) {
        return (HttpServletResponse) Proxy.newProxyInstance(CommentLoginTest.class.getClassLoader(),
                new Class[] { HttpServletResponse.class }, (proxy, m, a) -> {
                    added.add((Cookie) a[0]);
                    return null;
                });
    }

    private static Map<String, String> comment(String text) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("comment", text);
        // contentDBID carries RUN, which ties every comment to this run.
        p.put("contentDBID", "t5-" + RUN);
        return p;
    }

    /** username, member_id, user_agent of the comment with this text; null when none is stored */
    private static Object[] stored(String text) throws Exception {
        return DbRows.row("tordaren_author", "select username, member_id, user_agent from blog_comment where comment_text = ?", text);
    }

    @Test
    public void guestCommentWithTheRightCaptchaIsStored() throws Exception {
        Map<String, String> p = comment("guest says hi " + RUN);
        p.put("username", "Guest" + RUN);
        p.put("captchaId", CAPTCHA_ID);
        // Because the stored answer is lowercase, accepting this uppercase input shows that the
        // captcha match ignores case.
        p.put("captcha", "K7X2Q");
        p.put("memberId", "4242"); // dropped: a guest comment carries no member
        CommentBean saved = ChatterUtil.saveComment(request(p), response(new ArrayList<Cookie>()));
        assertNotNull(saved.getId());
        // Expected row: the guest name, no member id, and the agent that the proxy returns for the
        // user-agent header.
        assertArrayEquals(new String[] { "Guest" + RUN, null, "T5Agent/1.0" }, stored("guest says hi " + RUN));
    }

    @Test
    public void guestCommentWithAWrongOrNoCaptchaIsRefused() throws Exception {
        // Both a wrong answer and an empty one must throw CaptchaMatchException and store nothing.
        // Each comment text includes its captcha, so each attempt checks its own row.
        for (String captcha : new String[] {"nope", ""}) {
            Map<String, String> p = comment("wrong captcha '" + captcha + "' " + RUN);
            p.put("username", "Guest" + RUN);
            p.put("captchaId", CAPTCHA_ID);
            p.put("captcha", captcha);
            try {
                ChatterUtil.saveComment(request(p), response(new ArrayList<Cookie>()));
                fail("captcha '" + captcha + "' accepted");
            } catch (CaptchaMatchException expected) {
                assertNull(stored("wrong captcha '" + captcha + "' " + RUN));
            }
        }
    }

    @Test
    public void memberLogsInWithTheRightPasswordOnly() throws Exception {
        List<Cookie> cookies = new ArrayList<Cookie>();
        HttpServletRequest req = request(new HashMap<String, String>());
        // A wrong password returns the bad-match code and adds no cookie. The same list is reused,
        // so the later size of 1 counts only the successful login.
        assertEquals(LoginUtil.LOGIN_BAD_MATCH_CODE, LoginUtil.loginMember(EMAIL, "wrong", null, false, req, response(cookies), null));
        assertTrue(cookies.isEmpty());

        assertEquals(LoginUtil.LOGIN_SUCCESS_CODE, LoginUtil.loginMember(EMAIL, PASSWORD, null, false, req, response(cookies), null));
        assertEquals(1, cookies.size());
        // the login cookie identifies the member on the next request
        MemberBean member = MemberUtil.getMember(request(new HashMap<String, String>(), cookies.get(0)));
        assertEquals(Long.valueOf(memberId), member.getId());
    }

    @Test
    public void memberCommentByLoginIsStoredUnderTheMember() throws Exception {
        Map<String, String> p = comment("member says hi " + RUN);
        p.put("memberEmail", EMAIL);
        p.put("password", PASSWORD);
        ChatterUtil.saveComment(request(p), response(new ArrayList<Cookie>()));
        // A member comment stores no username; member_id holds the member's id, compared here as a
        // string.
        assertArrayEquals(new String[] { null, String.valueOf(memberId), "T5Agent/1.0" }, stored("member says hi " + RUN));

        // The same parameters with a wrong password make saveComment throw MemberNotFoundException
        // and store nothing.
        p.put("password", "wrong");
        try {
            ChatterUtil.saveComment(request(p), response(new ArrayList<Cookie>()));
            fail("wrong password accepted");
        } catch (MemberNotFoundException expected) {
            // refused
        }
    }
}

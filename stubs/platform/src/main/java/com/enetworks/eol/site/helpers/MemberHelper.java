/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.site.helpers;

import com.enetworks.eol.site.DataAccessException;
import com.enetworks.eol.site.MemberUpdateException;
import com.enetworks.eol.site.beans.MemberBean;
import com.enetworks.eol.util.EolDatabase;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Members in the platform database's members table (password kept as its MD5 hex digest). The
 * login cookie eolMember holds "&lt;id&gt;~&lt;url-encoded user name&gt;~&lt;HMAC-MD5 of both,
 * keyed with the member's password digest&gt;", so a changed password ends old logins.
 */
public class MemberHelper {

    private static Log log = LogFactory.getLog(MemberHelper.class);

    private static final String COOKIE_NAME = "eolMember";
    private static final int COOKIE_DAYS = 365;
    private static final Long NO_MEMBER = new Long(0);
    private static final String COLUMNS = "select member_id, user_name, usr_status_id, usr_verify, usr_email_valid, password_md5 from members ";

    /** The id of the member the request's login cookie names; 0 when none or not valid. */
    public Long getMemberID(HttpServletRequest request) {
        Cookie[] cookies = request.getCookies();
        for (int i = 0; cookies != null && i < cookies.length; i++) {
            if (COOKIE_NAME.equals(cookies[i].getName()) && cookies[i].getValue() != null) {
                String[] parts = cookies[i].getValue().split("~");
                try {
                    if (parts.length == 3) {
                        Long id = Long.valueOf(parts[0]);
                        String userName = URLDecoder.decode(parts[1], "UTF-8");
                        String digest = getPasswordDigest(id);
                        if (digest != null && MessageDigest.isEqual(sign(id, userName, digest).getBytes("UTF-8"), parts[2].getBytes("UTF-8"))) {
                            return id;
                        }
                    }
                } catch (Exception e) {
                    log.warn("Unusable member cookie", e);
                }
            }
        }
        return NO_MEMBER;
    }

    /** Null when no member has this id. */
    public MemberBean getMember(Long id) throws DataAccessException {
        if (id == null) {
            return null;
        }
        return findMember(COLUMNS + "where member_id = ?", id, null);
    }

    /** Null when no member has this e-mail address and password. */
    public MemberBean getMemberByEmail(String email, String password) throws DataAccessException {
        if (email == null || password == null) {
            return null;
        }
        return findMember(COLUMNS + "where email = ?", email, password);
    }

    /** Writes user name, status, verification string and e-mail flag; returns the stored member. */
    public MemberBean saveMemberInfo(MemberBean member) throws MemberUpdateException {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = EolDatabase.getConnection();
            ps = con.prepareStatement("update members set user_name = ?, usr_status_id = ?, usr_verify = ?, usr_email_valid = ? where member_id = ?");
            ps.setString(1, member.getUserName());
            ps.setObject(2, member.getUsrStatusID());
            ps.setString(3, member.getUsrVerify());
            ps.setString(4, member.getUsrEmailValid());
            ps.setObject(5, member.getId());
            if (ps.executeUpdate() != 1) {
                throw new MemberUpdateException("No member with id " + member.getId());
            }
        } catch (SQLException e) {
            throw new MemberUpdateException("Could not save member " + member.getId(), e);
        } finally {
            EolDatabase.close(ps, con);
        }
        try {
            return getMember(member.getId());
        } catch (DataAccessException e) {
            throw new MemberUpdateException("Could not read back member " + member.getId(), e);
        }
    }

    /** Sets the login cookie; a session cookie unless perm, else one for a year. */
    public void setMemberCookie(HttpServletResponse response, Long memberId, String userName, boolean perm) {
        try {
            String digest = getPasswordDigest(memberId);
            if (digest == null) {
                log.error("No member with id " + memberId + ": no login cookie set");
                return;
            }
            Cookie cookie = new Cookie(COOKIE_NAME, memberId + "~" + URLEncoder.encode(userName, "UTF-8") + "~" + sign(memberId, userName, digest));
            cookie.setPath("/");
            cookie.setMaxAge(perm ? COOKIE_DAYS * 24 * 60 * 60 : -1);
            response.addCookie(cookie);
        } catch (Exception e) {
            log.error("Could not set the login cookie of member " + memberId, e);
        }
    }

    private MemberBean findMember(String sql, Object key, String password) throws DataAccessException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = EolDatabase.getConnection();
            ps = con.prepareStatement(sql);
            ps.setObject(1, key);
            rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            if (password != null && !MessageDigest.isEqual(md5Hex(password).getBytes("UTF-8"), rs.getString("password_md5").toLowerCase().getBytes("UTF-8"))) {
                return null;
            }
            return new MemberBean(rs.getLong("member_id"), rs.getString("user_name"), rs.getInt("usr_status_id"),
                    rs.getString("usr_verify"), rs.getString("usr_email_valid"));
        } catch (Exception e) {
            throw new DataAccessException("Could not read member " + key, e);
        } finally {
            EolDatabase.close(rs, ps, con);
        }
    }

    private String getPasswordDigest(Long id) throws SQLException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = EolDatabase.getConnection();
            ps = con.prepareStatement("select password_md5 from members where member_id = ?");
            ps.setObject(1, id);
            rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        } finally {
            EolDatabase.close(rs, ps, con);
        }
    }

    private static String sign(Long id, String userName, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacMD5"));
        return hex(mac.doFinal((id + "~" + userName).getBytes("UTF-8")));
    }

    static String md5Hex(String s) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
    }

    private static String hex(byte[] bytes) {
        String hex = new BigInteger(1, bytes).toString(16);
        while (hex.length() < bytes.length * 2) {
            hex = "0" + hex;
        }
        return hex;
    }
}

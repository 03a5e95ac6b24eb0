/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.site.helpers;

import com.enetworks.eol.util.EolDatabase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LazyLoadingHelper {

    private static Log log = LogFactory.getLog(LazyLoadingHelper.class);

    /**
     * Records that the anonymous visitor cookie belongs to this member (the latest login wins).
     * Nothing is recorded without a member or a cookie; a failure is only logged.
     */
    public void mapVistorCookieToLoginMember(Long memberId, String visitorCookie) {
        if (memberId == null || memberId.longValue() <= 0 || visitorCookie == null || visitorCookie.length() == 0) {
            return;
        }
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = EolDatabase.getConnection();
            ps = con.prepareStatement("insert into visitor_member_map (visitor_cookie, member_id) values (?, ?)"
                    + " on duplicate key update member_id = values(member_id), mapped_at = current_timestamp");
            ps.setString(1, visitorCookie);
            ps.setLong(2, memberId.longValue());
            ps.executeUpdate();
        } catch (SQLException e) {
            log.error("Could not map visitor cookie " + visitorCookie + " to member " + memberId, e);
        } finally {
            EolDatabase.close(ps, con);
        }
    }
}

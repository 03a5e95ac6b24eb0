/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.site.helpers;

import com.enetworks.eol.util.EolDatabase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Content services of the platform. Captchas are issued by the platform's pages (not here) into
 * the captchas table of its database; this side only reads them.
 */
public class ContentHelper {

    private static Log log = LogFactory.getLog(ContentHelper.class);

    /** True when the answer matches the unexpired captcha with this id (case and outer blanks ignored). */
    public boolean checkCaptcha(String captchaId, String answer) {
        if (captchaId == null || answer == null) {
            return false;
        }
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = EolDatabase.getConnection();
            ps = con.prepareStatement("select answer from captchas where captcha_id = ? and (expires_at is null or expires_at > current_timestamp)");
            ps.setString(1, captchaId);
            rs = ps.executeQuery();
            return rs.next() && rs.getString(1).trim().equalsIgnoreCase(answer.trim());
        } catch (SQLException e) {
            log.error("Could not check captcha " + captchaId, e);
            return false;
        } finally {
            EolDatabase.close(rs, ps, con);
        }
    }
}

/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren. Not called by them: the platform's own database (members, captchas, visitor
 * cookies, polls), settings in the classpath resource eol.platform.properties.
 */
package com.enetworks.eol.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class EolDatabase {

    private static final String SETTINGS = "eol.platform.properties";

    public static Connection getConnection() throws SQLException {
        String driver = PlatformSettings.get(SETTINGS, "eol.jdbc.driver");
        if (driver != null) {
            try {
                Class.forName(driver);
            } catch (ClassNotFoundException e) {
                throw new SQLException("JDBC driver " + driver + " not on the classpath", e);
            }
        }
        return DriverManager.getConnection(PlatformSettings.get(SETTINGS, "eol.jdbc.url"),
                PlatformSettings.get(SETTINGS, "eol.jdbc.user"), PlatformSettings.get(SETTINGS, "eol.jdbc.password"));
    }

    public static void close(AutoCloseable... resources) {
        for (AutoCloseable r : resources) {
            if (r != null) {
                try {
                    r.close();
                } catch (Exception e) {
                    // nothing left to do with it
                }
            }
        }
    }
}

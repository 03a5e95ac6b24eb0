package com.tordaren.online;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/** Plain JDBC on the shared MariaDB, for test data and for checking rows the program wrote. */
public final class DbRows {

    private DbRows() {
    }

    private static Connection connect(String db) throws Exception {
        return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + db, "tordaren", "tordaren");
    }

    /** The first column of the first row, or null when there is none. */
    public static Object one(String db, String sql, Object... args) throws Exception {
        Connection c = connect(db);
        try {
            PreparedStatement ps = c.prepareStatement(sql);
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getObject(1) : null;
        } finally {
            c.close();
        }
    }

    /** All columns of the first row, or null when there is none. */
    public static Object[] row(String db, String sql, Object... args) throws Exception {
        Connection c = connect(db);
        try {
            PreparedStatement ps = c.prepareStatement(sql);
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            Object[] row = new Object[rs.getMetaData().getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = rs.getObject(i + 1);
            }
            return row;
        } finally {
            c.close();
        }
    }

    /** Runs an insert, update or delete; returns the generated key of an insert, else the row count. */
    public static long update(String db, String sql, Object... args) throws Exception {
        Connection c = connect(db);
        try {
            PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            int n = ps.executeUpdate();
            ResultSet keys = ps.getGeneratedKeys();
            return keys.next() && keys.getLong(1) > 0 ? keys.getLong(1) : n;
        } finally {
            c.close();
        }
    }
}

/*
 * Runs a raw SQL query on the JDBC connection behind the current Hibernate session and returns one
 * column of the result rows as strings. Any failure is logged and rethrown as a
 * DataAccessException.
 */
package com.tordaren.online.delegates;

import com.tordaren.online.site.exceptions.DataAccessException;
import com.tordaren.online.site.util.HibernateUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataDelegate {

	private static Log log = LogFactory.getLog(DataDelegate.class);

	/**
	 * Runs the given query and collects the "contentuuid" column of the rows
	 * from position start (1-based) on, reading at most limit rows.
	 */
	@SuppressWarnings({"unchecked", "deprecation"})
	public static List<String> getTopContents(String query, int start, int limit)
			throws DataAccessException {
		List<String> contents = new ArrayList<String>();
		Connection con = null;
		String contentUUID = null;
		Statement stat = null;
		ResultSet rs = null;
		try {
			con = HibernateUtil.getInjectedSession().connection();
			stat = con.createStatement();
			// The cap applies before rows are skipped, so it counts the rows before start as well.
			// For example, start=3 and limit=10 keeps rows 3 to 10, which is at most 8 values.
			stat.setMaxRows(limit);
			rs = stat.executeQuery(query);
			int count = 1;

			while (rs.next()) {
				if (count >= start) {
					contentUUID = rs.getString("contentuuid");
					contents.add(contentUUID);
				}
				count++;
			}
		} catch (Exception hex) {
			log.error("Problem to getTopContents:", hex);
			throw new DataAccessException(hex);
		} finally {
			try {
				stat.close();
			} catch (Exception ex) {
			}
			try {
				rs.close();
			} catch (Exception ex) {
			}
		}
		return contents;
	}
}

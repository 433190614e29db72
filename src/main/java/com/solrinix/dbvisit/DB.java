/*
 * Runs SQL queries against a database chosen by a named group of properties and returns each
 * result as a vector of rows with string columns. The properties are loaded once, when the class
 * initialises. If loading fails, the stack trace is printed and every lookup then yields null.
 */
package com.solrinix.dbvisit;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

/**
 * 数据库访问。连接参数取自classpath中的db.properties：DB()使用db.url、db.user和db.password，
 * DB(name)使用以name开头的同名参数。每次查询时才建立连接，所以创建DB不会连接数据库。
 */
public class DB {
	private static Properties settings = new Properties();
	static {
		try {
			// Exception is caught rather than only IOException, so a missing resource (a null
			// stream) does not stop the class from loading.
			settings.load(DB.class.getResourceAsStream("/db.properties"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String url;
	private String user;
	private String password;

	public DB() {
		this("db");
	}

	public DB(String name) {
		url = settings.getProperty(name + ".url");
		user = settings.getProperty(name + ".user");
		password = settings.getProperty(name + ".password");
	}

	/**
	 * Runs the query and gives its rows, every column as a string. When the query fails, the error
	 * is printed and an empty vector is given.
	 */
	public Vector<Vector<String>> getVData(String sql) {
		Vector<Vector<String>> rows = new Vector<Vector<String>>();
		try (Connection conn = DriverManager.getConnection(url, user, password);
				Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery(sql)) {
			// The column count is read once. JDBC numbers columns from 1, which sets the loop
			// bounds.
			int columns = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Vector<String> row = new Vector<String>();
				for (int i = 1; i <= columns; i++)
					row.add(rs.getString(i));
				rows.add(row);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// A new vector is returned instead of rows, so rows read before a failure partway
			// through the result are dropped.
			return new Vector<Vector<String>>();
		}
		return rows;
	}
}

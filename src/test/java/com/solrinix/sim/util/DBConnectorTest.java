/*
 * Checks DBConnector's device and message queries, and DB's handling of a failing query, against
 * the database at db.url. The setup inserts three Msg_SEQ rows and three Msg_ACK rows over the
 * devices ddj1 and csc1. The device tests assume no other devices are present.
 */
package com.solrinix.sim.util;

import static org.junit.Assert.*;

import com.solrinix.dbvisit.DB;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class DBConnectorTest {
	@BeforeClass
	public static void fillTables() throws Exception {
		Properties settings = new Properties();
		settings.load(DBConnectorTest.class.getResourceAsStream("/db.properties"));
		try (Connection conn = DriverManager.getConnection(settings.getProperty("db.url"));
				Statement stmt = conn.createStatement()) {
			stmt.executeUpdate("insert into Msg_SEQ values ('ddj1', 'm1'), ('ddj1', 'm2'), ('csc1', 'm3')");
			// The doubled quote stores the key it's, so a quote inside getRespMsg's argument is
			// exercised.
			stmt.executeUpdate("insert into Msg_ACK values ('ddj1', 'it''s', 'r1'), ('ddj1', 'it''s', 'r2'), ('csc1', 'it''s', 'r3')");
		}
	}

	@Test
	public void listsEachDeviceOnce() {
		Vector<String> names = DBConnector.getDeviceNamesVector();
		// Three rows give two names, because each device is listed once.
		assertEquals(2, names.size());
		assertTrue(names.containsAll(Arrays.asList("ddj1", "csc1")));
		String[] array = DBConnector.getDeviceNamesArray();
		assertEquals(names, Arrays.asList(array));
		// The combo array's string form matches the name list in the same order.
		assertEquals(names.toString(), Arrays.toString(DBConnector.getDeviceNamesCombo()));
	}

	@Test
	public void readsMessagesOfADevice() {
		assertEquals("[[m1], [m2]]", DBConnector.getSendMsg("ddj1").toString());
		// An unknown device yields null, not an empty vector.
		assertNull(DBConnector.getSendMsg("ssj1"));
		// ddj1 has two rows for it's, and r1 is the one returned.
		assertEquals("r1", DBConnector.getRespMsg("it's", "ddj1"));
		assertEquals("r3", DBConnector.getRespMsg("it's", "csc1"));
		assertNull(DBConnector.getRespMsg("other", "ddj1"));
		// A failing query gives an empty result instead of throwing.
		assertEquals(0, new DB().getVData("select nothing from nowhere").size());
	}
}

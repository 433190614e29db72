/*
 * Tests OpcSocketConnectorSimulator through its behaviour. start applies alias:value pairs to
 * named groups, and connect reads row vectors from a socket until disconnect. The simulator helper
 * builds groups holding items a, b and c. Each group's listener logs an event as
 * group.alias:old>new/count, taken from cached slot 0. Values are checked through findGroup and
 * findItem.
 */
package com.solrinix.opc;

import static org.junit.Assert.*;

import com.solrinix.wmcs.server.WMCSServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class OpcSocketConnectorSimulatorTest {
	/**
	 * The log is a Vector, so appends made by the client thread are synchronised with the test
	 * thread's reads.
	 */
	private Vector<String> events = new Vector<String>();

	private OpcSocketConnectorSimulator simulator(String... names) throws Exception {
		OpcSocketConnectorSimulator sim = new OpcSocketConnectorSimulator();
		for (String name : names) {
			ItemGroup ig = new ItemGroup(name);
			for (String alias : new String[] {"a", "b", "c"})
				ig.addItem(new Item(name, alias, new Variant(Variant.VT_I4)));
			ig.addDataChangeListener(new DataChangeListener() {
				public void dataChanged(CallbackEvent e) {
					ItemGroup g = e.getGroup();
					// Only slot 0 of the cached arrays is read. Each event is therefore expected
					// to carry one changed item, as the counts of 1 in the assertions show.
					events.add(g.getName() + "." + g.cachedActiveItems[0].getAlias() + ":" + g.cachedOldValues[0].iValue
							+ ">" + g.cachedActiveItems[0].getValue().iValue + "/" + e.getCount());
				}
			});
			sim.addGroup(ig);
		}
		return sim;
	}

	private static int value(OpcSocketConnectorSimulator sim, String group, String alias) {
		return sim.findGroup(group).findItem(alias).getValue().iValue;
	}

	// One write for the whole object, so that a write after the client closed does not fail.
	private static void send(Socket socket, Object obj) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(obj);
		socket.getOutputStream().write(bytes.toByteArray());
	}

	@Test
	public void appliesEachPairToEachGroup() throws Exception {
		OpcSocketConnectorSimulator sim = simulator("g1", "g2");
		// Each pair is applied to every group in turn, so a and then b across g1 and g2 gives four
		// events in that order.
		sim.start("g1;g2", new Vector<String>(Arrays.asList("a:5;b:7")));
		assertEquals(Arrays.asList("g1.a:0>5/1", "g2.a:0>5/1", "g1.b:0>7/1", "g2.b:0>7/1"), events);
		sim.start("g2", new Vector<String>(Arrays.asList("a:6")));
		// Only g2 changes: g2.a goes from 5 to 6, and g1.a stays at 5.
		assertEquals("g2.a:5>6/1", events.lastElement());
		assertEquals(5, value(sim, "g1", "a"));
	}

	@Test
	public void skipsBadPairsAndRejectsUndefinedGroups() throws Exception {
		OpcSocketConnectorSimulator sim = simulator("g1");
		try {
			// g1 is updated before the undefined group nope raises, which is why the first
			// expected event below is g1.a:0>1/1.
			sim.start("g1;nope", new Vector<String>(Arrays.asList("a:1")));
			fail();
		} catch (RuntimeException expected) {
		}
		sim.start("g1", new Vector<String>(Arrays.asList("a2;b:x;c：3;a:4;z:1")));
		// a2 (no colon), b:x (not a number) and z:1 (no such item) give no event. c：3, with its
		// full-width colon, is applied.
		assertEquals(Arrays.asList("g1.a:0>1/1", "g1.c:0>3/1", "g1.a:1>4/1"), events);
		// An empty pair string changes nothing.
		sim.start("g1", new Vector<String>(Arrays.asList("")));
		assertEquals(3, events.size());
	}

	@Test
	public void connectAppliesServerRowsUntilDisconnect() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		server.setSoTimeout(5000);
		WMCSServer.SOCKET_IP = "127.0.0.1";
		// Port 0 cannot be connected to, so the first connect must throw IOException and leave no
		// client thread.
		WMCSServer.SOCKET_PORT = 0;
		final OpcSocketConnectorSimulator sim = simulator("ddj1", "csc1");
		try {
			sim.connect();
			fail();
		} catch (IOException expected) {
		}
		assertTrue(sim.threads.isEmpty());
		WMCSServer.SOCKET_PORT = server.getLocalPort();
		sim.connect();
		Socket socket = server.accept();
		// The client thread is taken from threads at 0 so that it can be joined after disconnect.
		Thread clientThread = sim.threads.get(0);
		Vector<Vector<String>> rows = new Vector<Vector<String>>();
		rows.add(new Vector<String>(Arrays.asList("1", "ddj1", "0", "a:5;b:7")));
		rows.add(new Vector<String>(Arrays.asList("1", "csc1", "0", "c:9")));
		send(socket, rows);
		// Polls for up to five seconds (100 × 50 ms) until the three events arrive: a and b for
		// ddj1, and c for csc1.
		for (int i = 0; i < 100 && events.size() < 3; i++)
			Thread.sleep(50);
		assertEquals(7, value(sim, "ddj1", "b"));
		assertEquals(9, value(sim, "csc1", "c"));

		sim.disconnect();
		// After disconnect, the next row set (a:8 for ddj1) is not applied. The thread ends and
		// ddj1.a stays at 5.
		rows.remove(1);
		rows.get(0).set(3, "a:8");
		send(socket, rows);
		clientThread.join(5000);
		assertFalse(clientThread.isAlive());
		assertEquals(5, value(sim, "ddj1", "a"));
		socket.close();

		// Connects again; an undefined group is skipped, and a disconnect between reads ends the thread.
		sim.connect();
		socket = server.accept();
		clientThread = sim.threads.get(0);
		sim.findGroup("csc1").addDataChangeListener(new DataChangeListener() {
			public void dataChanged(CallbackEvent e) {
				sim.disconnect();
			}
		});
		// The first send names an undefined group, which is skipped without ending the thread. The
		// second send reaches csc1, whose added listener disconnects.
		rows.get(0).set(1, "nope");
		send(socket, rows);
		rows.get(0).set(1, "csc1");
		send(socket, rows);
		clientThread.join(5000);
		assertFalse(clientThread.isAlive());
		// csc1.a is 8 because the second row set applied a:8 before the listener's disconnect
		// ended the thread.
		assertEquals(8, value(sim, "csc1", "a"));
		socket.close();
		server.close();
	}
}

/*
 * Tests CKClient against a loopback ServerSocket. It covers object exchange in both directions,
 * the order in which message handlers are called, and shutdown through closeService.
 */
package com.solrinix.sim.client;

import static org.junit.Assert.*;

import com.solrinix.comm.MessageHandler;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.Test;

public class CKClientTest {
	@Test
	public void exchangesObjectsAndRejectsForeignClasses() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// The constructor connects at once, so accept returns the client's socket.
		CKClient client = new CKClient("127.0.0.1", server.getLocalPort());
		Socket socket = server.accept();
		client.sendRequest("hello");
		// The request arrives as one serialised object, readable with a new ObjectInputStream.
		assertEquals("hello", new ObjectInputStream(socket.getInputStream()).readObject());
		Vector<String> row = new Vector<String>();
		row.add("ddj1");
		new ObjectOutputStream(socket.getOutputStream()).writeObject(row);
		assertEquals(row, client.notifyAvailable());
		new ObjectOutputStream(socket.getOutputStream()).writeObject(new File("x"));
		// A File object is not handed back. notifyAvailable gives the string exit instead.
		assertEquals("exit", client.notifyAvailable());
		socket.close();
		server.close();
	}

	@Test
	public void callsHandlersLastAddedFirst() throws Exception {
		final StringBuilder calls = new StringBuilder();
		MessageHandler a = new MessageHandler() {
			public void handleMessage(byte[] bytes, int begin, int length) {
				calls.append("a");
			}
		};
		MessageHandler b = new MessageHandler() {
			public void handleMessage(byte[] bytes, int begin, int length) {
				calls.append("b");
			}
		};
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		CKClient client = new CKClient("127.0.0.1", server.getLocalPort());
		// The server closes at once, because handler dispatch needs no live connection.
		server.close();
		client.addMessageHandler(a);
		client.addMessageHandler(a);
		client.addMessageHandler(b);
		// Handlers run in reverse order of adding, duplicates included, so this call appends baa.
		client.handleMessage(new byte[0], 0, 0);
		// Removing a takes out both copies, so the next call appends only b, giving baab.
		client.removeMessageHandler(a);
		client.handleMessage(new byte[0], 0, 0);
		assertEquals("baab", calls.toString());
	}

	@Test
	public void closeServiceStopsTheClient() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		CKClient client = new CKClient("127.0.0.1", server.getLocalPort());
		Thread worker = new Thread() {
			public void run() {
				try {
					Thread.sleep(60000);
				} catch (InterruptedException e) {
				}
			}
		};
		worker.start();
		// A sleeping worker is registered so the test can see closeService interrupt it and empty
		// the table.
		client.threads.put("worker", worker);
		client.closeService();
		worker.join(5000);
		assertFalse(worker.isAlive());
		assertTrue(client.threads.isEmpty());
		// After closeService, sendRequest does not throw and notifyAvailable returns null.
		client.sendRequest("ignored");
		assertNull(client.notifyAvailable());
		server.close();
	}
}

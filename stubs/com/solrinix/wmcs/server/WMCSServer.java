/*
 * Stand-in for the WMCS server, the warehouse control server that commands the devices: the real
 * one can't be had here. It only serves the simulator's socket: it prints every object that the
 * client sends, and sends each line typed on its console as one message.
 */
package com.solrinix.wmcs.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public class WMCSServer {
	public static String SOCKET_IP = System.getProperty("wmcs.socket.ip", "localhost");
	public static int SOCKET_PORT = Integer.getInteger("wmcs.socket.port", 8088);

	/**
	 * A line such as "1 ddj1;csc1 0 x:5;y:7|1 ssj1 0 x:1" is sent as a Vector of rows, one row per
	 * "|"-separated part, each row the part's whitespace-separated fields. "exit" sends the String
	 * "exit" and ends the server.
	 */
	public static void main(String[] args) throws Exception {
		ServerSocket server = new ServerSocket(SOCKET_PORT);
		System.out.println("WMCSServer listening on port " + SOCKET_PORT);
		final Socket socket = server.accept();
		System.out.println("Client connected: " + socket.getRemoteSocketAddress());
		Thread reader = new Thread() {
			public void run() {
				try {
					while (true)
						System.out.println("Received: " + new ObjectInputStream(socket.getInputStream()).readObject());
				} catch (Exception e) {
					System.out.println("Client closed: " + e);
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		OutputStream os = socket.getOutputStream();
		String line;
		while ((line = console.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0)
				continue;
			Object message = line;
			if (!line.equals("exit")) {
				Vector<Vector<String>> rows = new Vector<Vector<String>>();
				for (String part : line.split("\\|")) {
					Vector<String> row = new Vector<String>();
					for (String field : part.trim().split("\\s+"))
						row.add(field);
					rows.add(row);
				}
				message = rows;
			}
			// Each object goes in a fresh stream, as CKClient reads each with a fresh stream.
			ObjectOutputStream out = new ObjectOutputStream(os);
			out.writeObject(message);
			out.flush();
			if (line.equals("exit"))
				break;
		}
		socket.close();
		server.close();
	}
}

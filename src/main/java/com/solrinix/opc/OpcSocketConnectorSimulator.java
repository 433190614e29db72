/*
 * Simulates an OPC device connection: instead of polling hardware, it takes item values from a
 * socket client and writes them into the registered item groups. connect obtains the shared client
 * from DBConnector and starts a ClientThread, which blocks on each incoming object, turns its rows
 * into a name-to-value map with getValues and hands each entry to start. start parses "item:value"
 * pairs, sets each item's value and fires a one-item data change event on its group. disconnect
 * closes every registered thread's client and interrupts the thread.
 */
package com.solrinix.opc;

import com.solrinix.dbvisit.DB;
import com.solrinix.sim.client.CKClient;
import com.solrinix.sim.util.DBConnector;
import com.solrinix.util.ZCToolKits;
import com.solrinix.wmcs.server.WMCSServer;

import java.io.IOException;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public class OpcSocketConnectorSimulator extends OpcConnector {
	/**
	 * 模拟器模拟OPC设备，由Map接受数据
	 */
	DB db = new DB("db1");

	String project = "xngd";//默认项目
	String[] names = {"ddj1", "csc1", "ssj1", "ssj2"};
	Vector<Thread> threads = new Vector<Thread>();
	private boolean ready = false;
	static Random random = new Random();

	public OpcSocketConnectorSimulator() throws SocketException {
		this(8087);
	}

	public OpcSocketConnectorSimulator(int portReceive) throws SocketException {
		System.out.println("OpcConnectorSimulator created!");
	}

	/**
	 * Reads column 1 of each row as the key and column 3 as the value, wrapped in a one-element
	 * vector. For rows [_, "ddj1", _, "A:5"] and [_, "ddj1", _, "B:7"], the second row overwrites
	 * the first, so the result is {ddj1=["B:7"]}. A null or empty input gives an empty map.
	 */
	private HashMap<String, Vector<String>> getValues(Vector<Vector<String>> cmsVector) {
		HashMap<String, Vector<String>> maps = new HashMap<String, Vector<String>>();
		if(cmsVector==null||cmsVector.isEmpty()) return maps;
		
		for(int i=0;i < cmsVector.size();i++){
			Vector<String> temp = cmsVector.get(i);
			Vector<String> value = new Vector<String>();
			value.add(temp.get(3));
			maps.put(temp.get(1), value);
		}
		return maps;
	}

	public void connect() throws IOException {
		ready = true;
		System.out.println("ipAddr:" + WMCSServer.SOCKET_IP+",port:"+WMCSServer.SOCKET_PORT );
		// The client is shared through DBConnector, so a second connect while it is open reuses
		// the same socket.
		CKClient client = DBConnector.getClient(WMCSServer.SOCKET_IP,WMCSServer.SOCKET_PORT);
		ClientThread cliThread = new ClientThread(client);
		cliThread.start();
	}
	
	class ClientThread extends Thread{
		private CKClient client = null;
		public ClientThread(CKClient client){
			this.client = client;
			// Registering here lets disconnect find this thread and close its client.
			threads.add(this);
		}
		
		public void run(){
			Object obj = null;
			HashMap<String, Vector<String>> map = null;
			// An "exit" result or disconnect's interrupt ends this loop.
			while(!isInterrupted()){
				// A null result means the client is already closed, and the loop keeps polling
				// until interrupted; a read error comes back as "exit".
				if((obj=client.notifyAvailable())!=null){
					if(obj.equals("exit")){
						break;
					}
					// The payload is assumed to be rows of strings; any other object type fails
					// this cast and ends the thread.
					map = getValues((Vector<Vector<String>>)obj);
					Iterator<String> it = map.keySet().iterator();
					String name;
					while(it.hasNext()){
						name = it.next();
						try {
							OpcSocketConnectorSimulator.this.start(name, map.get(name));
						} catch (RuntimeException e) {
							System.err.println(e.getMessage());
						}
					}
				}
			}	
		}
	}

	/**
	 * name and the value string are both ";" lists, and every pair is applied to every group. For
	 * name "ddj1;csc1" and value "A:5;B:7", ddj1 and csc1 each get A=5 and then B=7, which fires
	 * four events. A missing group throws and stops the call.
	 */
	public void start(String name, Vector<String> vals) {
		String[] parts = ZCToolKits.splitStringByChar(vals.get(0), ";");
		if(parts==null) {
			System.err.println("未定义变量！");
			return;
		}
		names = ZCToolKits.splitStringByChar(name, ";");
		
		Item item;
		ItemGroup ig;
		int pos, value;
		StringBuilder sb = new StringBuilder("Simulator Send! ");
		for (int i = 0; i < parts.length; i++) {
			for (int m = 0; m < names.length; m++) {
				ig = findGroup(names[m]);
				if (ig == null)
					throw new RuntimeException("设备【" + names[m] + "】未定义！");
				// Each change uses slot 0 of the group's cached arrays, and the event says count
				// 1, so listeners read only that slot.
				ig.index = 0;

				ig.ensureCapacity(parts.length);
				Item[] itemsChanged = ig.cachedActiveItems;
				Variant[] oldValues = ig.cachedOldValues;
				if (parts[i] == null)
					continue;
				String itemName = parts[i].trim();
				if (itemName.length() == 0)
					continue;
				pos = itemName.indexOf(':');
				// Falls back to the full-width colon so that values typed with either colon parse.
				if (pos == -1)
					pos = itemName.indexOf('：');
				if (pos == -1) {
					System.err.println(ig.getName() + "的变量值非法：" + itemName);
					continue;
				}
				value = 0;
				try {
					value = Integer.parseInt(itemName.substring(pos + 1));
					itemName = itemName.substring(0, pos);
				} catch (Exception ex) {
					// A non-integer value after the colon skips only this pair.
					System.err.println(ex);
					continue;
				}

				item = ig.findItem(itemName);
				if (item == null) {
					System.err.println(ig.getName() + "not found:" + itemName);
					continue;
				}
				itemsChanged[0] = item;
				Variant old = item.getValue();
				// The new value keeps the old variant type and sets only iValue.
				Variant newValue = new Variant(old.vt);
				newValue.iValue = value;
				item.setValue(newValue);
				oldValues[0] = old;
				sb.append(item.getOwner()).append("-").append(item.getAlias())
						.append(":").append(value).append("; ");
					ig.fireDataChanged(new CallbackEvent(ig, 1));
			}
		}
		System.out.println(sb.toString());
	}


	static int nextTime() {
		// Returns a delay from 2000 to 4999 milliseconds.
		return 2000 + random.nextInt(3000);
	}

	public void request(List headerStrings) throws IOException {
		// Writes are only printed; no device is written to.
		System.out.println("Simulator Write:" + headerStrings);
	}

	public void disconnect() {
		ready = false;

		// Closing the client ends a read that is blocked on the socket, which ignores interrupts.
		for (Thread t : threads) {
			((ClientThread) t).client.closeService();
			t.interrupt();
		}
		// Clearing the list means a later connect registers only its new thread.
		threads.removeAllElements();
		
	}

	/**
	 * Each argument GROUP=ITEM,ITEM... defines a group of integer items starting at 0. Every change
	 * is printed, and the simulator runs until the WMCS server sends "exit".
	 */
	public static void main(String[] args) throws IOException {
		OpcSocketConnectorSimulator simulator = new OpcSocketConnectorSimulator();
		DataChangeListener printer = new DataChangeListener() {
			public void dataChanged(CallbackEvent event) {
				ItemGroup ig = event.getGroup();
				// Prints old -> new for each of the event's count slots, matching the slots start
				// fills.
				for (int i = 0; i < event.getCount(); i++)
					System.out.println(ig.getName() + "." + ig.cachedActiveItems[i].getAlias() + ": "
							+ ig.cachedOldValues[i].iValue + " -> " + ig.cachedActiveItems[i].getValue().iValue);
			}
		};
		for (String arg : args) {
			String[] parts = ZCToolKits.splitStringByChar(arg, "=");
			// Text before "=" names the group, and the comma list after it gives the item aliases.
			ItemGroup ig = new ItemGroup(parts[0]);
			for (String alias : ZCToolKits.splitStringByChar(parts[1], ","))
				ig.addItem(new Item(ig.getName(), alias, new Variant(Variant.VT_I4)));
			ig.addDataChangeListener(printer);
			simulator.addGroup(ig);
		}
		// The client thread is not a daemon, so the process stays alive after main returns.
		simulator.connect();
	}
}

/*
 * Wraps one TCP socket, opened in the constructor, over which serialized Java objects are
 * exchanged. sendRequest writes each object through a new ObjectOutputStream, and notifyAvailable
 * reads each one through a new ObjectInputStream, so every object on the wire carries its own
 * stream header. Incoming class names are checked against a package prefix list before they
 * resolve. closeService closes the socket and clears the reference, after which isClosed is true
 * and reads return null.
 */
package com.solrinix.sim.client;

import com.solrinix.comm.MessageHandler;
import com.solrinix.util.ThreadMgr;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Socket客户端，通过对象流向服务端发送和接收序列化对象
 */
public class CKClient {
	private String ipAddr;// 远程服务器IP地址
	private int portNo;// 端口号
	private List<MessageHandler> handlers = new ArrayList<MessageHandler>();
	public Hashtable<String, Thread> threads = new Hashtable<String, Thread>();
	private Socket client = null;
	/**
	 * Class names are accepted when they start with one of these prefixes.
	 */
	private static final String[] ACCEPTED_PACKAGES = {"java.lang.", "java.util.", "java.math.", "com.solrinix."};

	public CKClient(String ipAddr, int portNo) throws IOException {
		this.ipAddr = ipAddr;
		this.portNo = portNo;
		client = new Socket(this.ipAddr, this.portNo);// 创建Socket客户端出现异常时抛出
	}

	public boolean isClosed() {
		return client == null || client.isClosed();
	}

	/**
	 * 发送请求
	 * @param obj
	 */
	public void sendRequest(Object obj) {
		OutputStream os = null;
		if (isClosed())
			return;
		try {
			os = client.getOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(os);
			out.writeObject(obj);
			out.flush();
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取服务端发送的对象，出错时返回"exit"
	 * @return
	 */
	public Object notifyAvailable() {
		Object obj = null;
		InputStream is;
		try {
			if (isClosed())
				return null;
			is = client.getInputStream();

			ObjectInputStream ois = new ObjectInputStream(is) {
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isAcceptedClass(desc.getName()))
						throw new InvalidClassException(desc.getName(), "class not accepted");
					return super.resolveClass(desc);
				}
			};

			obj = ois.readObject();
			System.out.println(obj);
		} catch (Exception e) {
			System.out.println("接受服务端发送数据发生错误，可能服务端已经关闭！\n");
			e.printStackTrace();
			// Any read or resolve failure, including a rejected class, is reported to the caller
			// as the string "exit".
			return "exit"; 
		}
		return obj;
	}

	/**
	 * Array descriptors are unwrapped first. "[Ljava.lang.String;" becomes "java.lang.String" and
	 * passes, and "[I" leaves the one-letter "I", which is accepted as a primitive array.
	 */
	private static boolean isAcceptedClass(String name) {
		String n = name;
		boolean array = false;
		while (n.startsWith("[")) {
			n = n.substring(1);
			array = true;
		}
		if (array) {
			if (n.length() == 1)
				return true;
			if (n.startsWith("L") && n.endsWith(";"))
				n = n.substring(1, n.length() - 1);
		}
		for (String prefix : ACCEPTED_PACKAGES) {
			if (n.startsWith(prefix))
				return true;
		}
		return false;
	}

	public void handleMessage(byte[] bytes, int begin, int length) {
		// Handlers run in reverse order of registration.
		for (int i = handlers.size() - 1; i >= 0; i--)
			handlers.get(i).handleMessage(bytes, begin, length);
	}

	public void addMessageHandler(MessageHandler handler) {
		handlers.add(handler);
	}

	public void removeMessageHandler(MessageHandler handler) {
		// The index advances only when nothing is removed, so adjacent equal handlers are all
		// removed.
		for (int i = 0; i < handlers.size();) {
			if (handler.equals(handlers.get(i)))
				handlers.remove(i);
			else
				i++;
		}
	}

	public void removeAllHandlers() {
		handlers.clear();
	}

	/**
	 * 关闭客户端连接，同时关闭相关线程
	 */
	public void closeService() {
		try {
			if (client != null && !client.isClosed()) {
				client.close();
				// Clearing the reference makes isClosed report true even before a new socket
				// exists.
				client = null;
			}
			ThreadMgr.closeThreads(threads);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}

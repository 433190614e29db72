/*
 * Interrupting only asks each thread to stop. Clearing the table does not wait for the threads to
 * end.
 */
package com.solrinix.util;

import java.util.Enumeration;
import java.util.Hashtable;

public class ThreadMgr {
	/**
	 * 中断表中的所有线程，并清空该表
	 */
	public static void closeThreads(Hashtable<String, Thread> threads) {
		Enumeration<Thread> e = threads.elements();
		while (e.hasMoreElements())
			e.nextElement().interrupt();
		threads.clear();
	}
}

/*
 * Static helpers for the simulator: one shared socket client, and device and message lookups run
 * through a shared DB. Queries return rows as vectors of strings; string arguments have single
 * quotes doubled by escape before they are put into the SQL.
 */
package com.solrinix.sim.util;

import com.solrinix.dbvisit.DB;
import com.solrinix.sim.client.CKClient;
import com.solrinix.swing.ComboItem;

import java.io.IOException;
import java.util.Vector;

public class DBConnector {
	
	private static DB db = new DB();
    private static CKClient client = null;
    
    
	/**
	 * A single client is shared by all callers. Later calls return it, until it is closed, even if
	 * they pass a different address or port.
	 */
	public static CKClient getClient(String url,int port) throws IOException {
		// A closed client is replaced, and the new one uses the address and port of the current
		// call.
		if(client==null||client.isClosed()){
			client = new CKClient(url, port);
		}
		return client;
	}
	
	public static Vector<String> getDeviceNamesVector(){
		String sql = "select distinct sbmc from Msg_SEQ";
		Vector devNames = new Vector();
		Vector<Vector<String>> vec =  db.getVData(sql);
		for(int i=0;i<vec.size();i++){
			devNames.add(vec.get(i).get(0));
		}
		return devNames;
	}
	
	public static String[] getDeviceNamesArray(){
		String sql = "select distinct sbmc from Msg_SEQ";
		Vector<Vector<String>> vec =  db.getVData(sql);
		String[] devNames = new String[vec.size()];
		for(int i=0;i<vec.size();i++){
			devNames[i] = vec.get(i).get(0);
		}
		return devNames;
	}
	
	public static ComboItem[] getDeviceNamesCombo(){
		// sbmc is selected twice so each ComboItem gets the device name in both arguments.
		String sql = "select distinct sbmc, sbmc from Msg_SEQ";
		Vector<Vector<String>> vec =  db.getVData(sql);
		ComboItem[] devNames = new ComboItem[vec.size()];
		Vector<String> row;
		for(int i=0;i<vec.size();i++){
			row = vec.get(i);
			devNames[i] = new ComboItem(row.get(0),row.get(1));
		}
		return devNames;
	}
	
	/**
	 * Returns all matching rows, each a one-column vector, or null when the device has none.
	 */
	public static Vector getSendMsg(String devName){
		String sql = "select sendMsg from Msg_SEQ where sbmc = '"+escape(devName)+"'";
		Vector msgVec =  db.getVData(sql);
		if(msgVec.size()>0){
			System.out.println("Message's Total size: "+msgVec.size()+" To Send For Device: "+devName);
			return msgVec;
		}
		return null;
	}
	
	/**
	 * Returns the first row's response, or null when no row matches both values.
	 */
	public static String getRespMsg(String receiveMsg,String devName){
		Vector msgVec;
		String sql = "select responseMsg from Msg_ACK where receiveMsg = '"+escape(receiveMsg)+"' and sbmc = '"+escape(devName)+"'";
		msgVec =  db.getVData(sql);
		if(msgVec.size()>0){
			msgVec = (Vector) msgVec.get(0);
			return (String) msgVec.get(0);
		}
		return null;
	}

	// 转义SQL字符串字面量中的单引号
	private static String escape(String value){
		if(value==null) return null;
		// Doubling quotes turns O'Neil into O''Neil, which SQL reads back as one quote inside the
		// literal.
		return value.replace("'", "''");
	}
}

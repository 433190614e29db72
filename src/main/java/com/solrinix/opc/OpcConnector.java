package com.solrinix.opc;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * OPC连接器：连接设备，并维护设备的变量组
 */
public abstract class OpcConnector {
	protected Vector<ItemGroup> groups = new Vector<ItemGroup>();

	public abstract void connect() throws IOException;

	public abstract void request(List headerStrings) throws IOException;

	public abstract void disconnect();

	public void addGroup(ItemGroup group) {
		groups.add(group);
	}

	/**
	 * Returns the group with that name, or null when there is none.
	 */
	public ItemGroup findGroup(String name) {
		for (ItemGroup group : groups) {
			if (group.getName().equals(name))
				return group;
		}
		return null;
	}
}

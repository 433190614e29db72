package com.solrinix.opc;

import java.util.Vector;

/**
 * 设备的变量组：按别名查找变量，并把数据变化通知给监听者
 */
public class ItemGroup {
	private String name;
	private Vector<Item> items = new Vector<Item>();
	private Vector<DataChangeListener> listeners = new Vector<DataChangeListener>();
	public int index;
	public Item[] cachedActiveItems = new Item[0];
	public Variant[] cachedOldValues = new Variant[0];

	public ItemGroup(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	/**
	 * Looks an item up by its alias. Returns null when there is none.
	 */
	public Item findItem(String alias) {
		for (Item item : items) {
			if (item.getAlias().equals(alias))
				return item;
		}
		return null;
	}

	/**
	 * Grows the cached item and old-value arrays so that each holds at least n entries.
	 */
	public void ensureCapacity(int n) {
		if (cachedActiveItems.length < n)
			cachedActiveItems = new Item[n];
		if (cachedOldValues.length < n)
			cachedOldValues = new Variant[n];
	}

	public void addDataChangeListener(DataChangeListener listener) {
		listeners.add(listener);
	}

	public void fireDataChanged(CallbackEvent event) {
		for (DataChangeListener listener : listeners)
			listener.dataChanged(event);
	}
}

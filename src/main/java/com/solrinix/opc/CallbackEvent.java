/*
 * Carries the changed group and the count of changed items, both fixed at construction.
 */
package com.solrinix.opc;

/**
 * 数据变化事件：发生变化的变量组，以及变化的变量个数
 */
public class CallbackEvent {
	private ItemGroup group;
	private int count;

	public CallbackEvent(ItemGroup group, int count) {
		this.group = group;
		this.count = count;
	}

	public ItemGroup getGroup() {
		return group;
	}

	public int getCount() {
		return count;
	}
}

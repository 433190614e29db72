/*
 * Holds one variable. Only the value can change after construction. The owner is a group name, not
 * a reference to the group.
 */
package com.solrinix.opc;

/**
 * 变量：所属变量组的名称、消息中使用的别名和当前值
 */
public class Item {
	private String owner;
	private String alias;
	private Variant value;

	public Item(String owner, String alias, Variant value) {
		this.owner = owner;
		this.alias = alias;
		this.value = value;
	}

	public String getOwner() {
		return owner;
	}

	public String getAlias() {
		return alias;
	}

	public Variant getValue() {
		return value;
	}

	public void setValue(Variant value) {
		this.value = value;
	}
}

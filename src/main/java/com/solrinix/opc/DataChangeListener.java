/*
 * Item groups call every registered listener with each change event.
 */
package com.solrinix.opc;

/**
 * 变量组数据变化的监听者
 */
public interface DataChangeListener {
	void dataChanged(CallbackEvent event);
}

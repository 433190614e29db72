/*
 * Swing combo boxes render entries through toString, so they show text, not value.
 */
package com.solrinix.swing;

/**
 * 下拉框的选项：value为选项的值，text为显示的文字
 */
public class ComboItem {
	public String value;
	public String text;

	public ComboItem(String value, String text) {
		this.value = value;
		this.text = text;
	}

	public String toString() {
		return text;
	}
}

/*
 * The constructor sets only the type tag, so iValue starts at zero.
 */
package com.solrinix.opc;

/**
 * 变量值：vt为值的类型，iValue为整数值
 */
public class Variant {
	public static final int VT_I4 = 3;// 32位整数
	public int vt;
	public int iValue;

	public Variant(int vt) {
		this.vt = vt;
	}
}

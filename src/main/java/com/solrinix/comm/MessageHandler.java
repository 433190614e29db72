/*
 * Declares a single callback that receives one message as a range within a byte array.
 */
package com.solrinix.comm;

/**
 * 消息处理者：处理bytes中从begin开始、长度为length的消息
 */
public interface MessageHandler {
	void handleMessage(byte[] bytes, int begin, int length);
}

/*
 * Base class for business handlers that take one JSON message with its type.
 */
package com.yy.ent.clients.ssdb;

public abstract class IBussiness {

	/**
	 * 处理指定类型的一条json消息
	 */
	public abstract void handle(String type, String value);
}

package com.yy.ent.clients.ssdb;

/**
 * Processes one popped queue item; ProcessRunnable ignores the returned value.
 */
public abstract class HandleBase {

	/**
	 * 返回HANDLE执行结果
	 * @return true:HANDLE执行正常
	 *         false:HANDLE执行异常
	 */
	abstract Boolean handle(SubcribeMessage.QueueItem queue_item);
}

/*
 * Callback that receives each non-empty batch popped from the configured SSDB queue key.
 */
package com.yy.ent.clients.ssdb.newssdb;

import java.util.List;

/**
 * 
 * 
 *  description：异步从SSDB里获取数据并提供给业务方进行处理
 * */
public interface ISSDBHandler {

	public void handle(String gifttype, List<String> msgList);
}

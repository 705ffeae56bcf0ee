/*
 * Parses the config file, then gives each configured server its own SSDBClient on a shared
 * scheduler sized to the server count. Every client polls every two seconds and forwards its
 * batches to the same handler. The constructor's order matters: parse fills the static key and
 * server list that initClients and each SSDBClient read.
 */
package com.yy.ent.clients.ssdb.newssdb;

import com.yy.ent.clients.ssdb.newssdb.config.ClientConfig;
import com.yy.ent.clients.ssdb.newssdb.config.SSDBConfig;
import com.yy.ent.clients.ssdb.newssdb.util.ScheduledTask;
import com.yy.ent.clients.ssdb.ssdbapp.SubSSDB;
import com.yy.ent.clients.ssdb.ssdbapp.SubSSDBs;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * 
 * 
 *  description：ssdb邮差代理类，邮差定时器，ssdb定时获取客户端
 * */
public class SSDBClientProxy {

	private static Logger logger = Logger
			.getLogger(SSDBClientProxy.class);

	private ISSDBHandler handler;
	private ScheduledTask handlerScheduledTask;
	private ScheduledTask clientScheduledTask;

	/**
	 * SSDBClientProxy 构造函数。
	 * 
	 * @param configPath 配置文件路径
	 * @param handler 业务处理器
	 */
	public SSDBClientProxy(String configPath, ISSDBHandler handler) {
		this.handler = handler;
		//解析配置文件
		SSDBConfig.parse(configPath);
		//初始化SSDB客户端
		initClients();
		logger.info("SSDBClientProxy init end!");
	}
	
	private void initClients() {
		//获取SSDB客户端
		List<ClientConfig> clientConfigs =  SSDBConfig.getClientConfigList();

		// With no servers listed, no scheduler is created and nothing polls.
		if(clientConfigs==null ||clientConfigs.isEmpty())
			return;
		
		clientScheduledTask= new ScheduledTask("SSDBClientProxy", clientConfigs.size());
		
		// Initial delays start at 3 seconds and grow by one per server: the first server waits 3s,
		// the second 4s and the third 5s, which staggers their starts.
		int i=2;
		
		for(ClientConfig config : clientConfigs){
			i++;
			// Passing null makes createPool apply its default pool settings.
			SubSSDB ssdb = SubSSDBs.createPool(config.getIp(), config.getPort(),
					config.getTimeout(), null);

			clientScheduledTask.scheduleAtFixedRate(
					new SSDBClient(ssdb,this.handler), i, 2, TimeUnit.SECONDS);
		}
		
		
	}
	
}

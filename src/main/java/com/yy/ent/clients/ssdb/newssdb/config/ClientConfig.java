package com.yy.ent.clients.ssdb.newssdb.config;

/**
 * One configured SSDB server: a client element of the SSDBConfig file.
 */
public class ClientConfig {
	
	private String ip;
	private int port;
	private int timeout;

	public ClientConfig(String ip, int port, int timeout) {
		this.ip = ip;
		this.port = port;
		this.timeout = timeout;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public int getTimeout() {
		return timeout;
	}

	@Override
	public String toString() {
		return "ClientConfig [ip=" + ip + ", port=" + port + ", timeout=" + timeout + "]";
	}
}

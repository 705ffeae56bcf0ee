package com.yy.ent.clients.ssdb;

import com.yy.ent.clients.ssdb.ssdbapp.SubSSDB;
import com.yy.ent.clients.ssdb.ssdbapp.SubSSDBs;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The SSDB stand-in (stubs/ssdb/SSDBServer.java) started as the README starts it, on a free port.
 */
public class SSDBStandIn {
	public final int port;
	private final Process process;

	public SSDBStandIn() throws Exception {
		ServerSocket probe = new ServerSocket(0);
		port = probe.getLocalPort();
		probe.close();
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/ssdb/SSDBServer.java", Integer.toString(port)).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/ssdb-stand-in.log"))).start();
		// each test class runs in a JVM of its own, which stops its stand-ins when it ends
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				process.destroy();
			}
		});
		for (int i = 0;; i++) {
			try {
				new Socket("127.0.0.1", port).close();
				return;
			} catch (IOException e) {
				if (i == 300) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	public SubSSDB client() {
		return SubSSDBs.createPool("127.0.0.1", port, 3000, null);
	}
}

package com.yy.ent.clients.ssdb;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.Callable;

/**
 * The shipped settings of the subscriber service, pointed at a stand-in and written to a
 * temporary folder, with log4j writing to a file that the test reads.
 */
class ServiceSettings {
	final String log4j;
	final String ini;
	private final File log;

	ServiceSettings(int port, String... entries) throws Exception {
		File dir = Files.createTempDirectory("clients-ssdb").toFile();
		log = new File(dir, "service.log");
		log4j = new File(dir, "log4j.properties").getPath();
		Files.write(new File(log4j).toPath(), ("log4j.rootLogger=INFO, file\n"
				+ "log4j.appender.file=org.apache.log4j.FileAppender\n"
				+ "log4j.appender.file.File=" + log.getPath() + "\n"
				+ "log4j.appender.file.layout=org.apache.log4j.PatternLayout\n"
				+ "log4j.appender.file.layout.ConversionPattern=%m%n\n").getBytes(StandardCharsets.UTF_8));

		Properties settings = new Properties();
		settings.loadFromXML(new FileInputStream("src/main/java/ssdb.ini"));
		settings.setProperty("Port0", Integer.toString(port));
		settings.setProperty("getLoopTime", "200");
		for (int i = 0; i < entries.length; i += 2) {
			settings.setProperty(entries[i], entries[i + 1]);
		}
		ini = new File(dir, "ssdb.ini").getPath();
		settings.storeToXML(new FileOutputStream(ini), null);
	}

	/** Runs the service, whose init never returns, on a daemon thread. */
	static void start(final Callable<Void> service) {
		Thread thread = new Thread() {
			public void run() {
				try {
					service.call();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	/** Runs SubcribeMessage.main on these settings, as a user starts the service. */
	void startMain() {
		start(new Callable<Void>() {
			public Void call() throws Exception {
				SubcribeMessage.main(new String[] { log4j, ini });
				return null;
			}
		});
	}

	/** The whole log, once it holds the text; the test fails after 15 s without it. */
	String waitForLog(String text) throws Exception {
		for (int i = 0; i < 150; i++) {
			if (log.exists()) {
				String content = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
				if (content.contains(text)) {
					return content;
				}
			}
			Thread.sleep(100);
		}
		fail("not logged: " + text);
		return null;
	}
}

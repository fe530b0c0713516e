package com.utilities;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.LogManager;

/*
 * Loads the logging settings from conf/logging.properties, beside ISTFReportProp.properties.
 */
public class PropConfigurator {

	private static boolean configured;

	/**
	 * The listeners call this on every event, so only the first call reads the file.
	 */
	public static synchronized void configure() {
		if (configured) {
			return;
		}
		configured = true;
		try {
			FileInputStream in = new FileInputStream("conf/logging.properties");
			LogManager.getLogManager().readConfiguration(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

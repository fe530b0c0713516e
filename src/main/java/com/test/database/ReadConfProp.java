/*
 * Loads settings from conf/ISTFReportProp.properties, resolved against the working directory, and
 * answers lookups on them. getInstance shares one lazily created copy, while callers may also
 * construct their own.
 */
package com.test.database;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Set;

public class ReadConfProp {

	public final Properties configProp = new Properties();

	public ReadConfProp() {
		// Reading Properties from Properties File.
		try {
			FileInputStream in = new FileInputStream("conf/ISTFReportProp.properties");
			configProp.load(in);
			in.close();
		} catch (IOException e) {
			// A missing file is only printed, so every lookup then returns null.
			e.printStackTrace();
		}
          		
	}

	public static class LazyHolder {
		private static final ReadConfProp INSTANCE = new ReadConfProp();
	}

	public static ReadConfProp getInstance() {
		return LazyHolder.INSTANCE;
	}

	public String getProperty(String keyName) {
		return configProp.getProperty(keyName);
	}

	public Set<String> getAllPropertyNames() {
		return configProp.stringPropertyNames();
	}

	public boolean containsKey(String key) {
		return configProp.containsKey(key);
	}
	
	
}

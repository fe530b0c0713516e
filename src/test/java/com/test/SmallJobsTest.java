/*
 * Five separate checks on small parts: the timestamp picker, the functionality list loader, the
 * sample tree printer, com.test.Test's two log lines and the settings reader.
 */
package com.test;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.test.database.ConnectDatabase;
import com.test.database.InitiliazeRunProperties;
import com.test.database.ReadConfProp;
import com.test.hivedb.FindLatestEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.json.JSONObject;
import org.testng.annotations.Test;

public class SmallJobsTest {

	@Test
	public void findlatestEventGivesTheLaterTimestampCleaned() throws Exception {
		String early = "ERROR [2026-12-17 14:05:00,123]";
		String late = "ERROR [2026-12-17 14:06:00,456]";
		// The later stamp wins in either argument order; the word ERROR and the brackets go, but
		// the space after ERROR stays.
		assertEquals(FindLatestEvent.findlatestEvent(early, late), " 2026-12-17 14:06:00,456");
		assertEquals(FindLatestEvent.findlatestEvent(late, early), " 2026-12-17 14:06:00,456");
		// Without ERROR no leading space is left, and 999 milliseconds beat 456 in the same
		// second.
		assertEquals(FindLatestEvent.findlatestEvent("[2026-12-17 14:06:00,999]", late), "2026-12-17 14:06:00,999");
	}

	@Test
	public void getFunctionalityDetailsListsTheNames() throws Exception {
		TestSupport.openSQLite();
		// The nanoTime suffix makes the name new on each run, so an old row can't satisfy the
		// check.
		String name = "Search" + System.nanoTime();
		TestSupport.rows(ConnectDatabase.connection, "INSERT INTO FUNCTIONALITY_DETAILS(FUNCTIONALITY_NAME, PRODUCT_GID) VALUES (?, 1)", name);
		new InitiliazeRunProperties().getFunctionalityDetails();
		assertTrue(InitiliazeRunProperties.functionality_List.contains(name));
	}

	@Test
	public void createJosonArrayPrintsTheSampleTree() throws Exception {
		String printed = TestSupport.printed(() -> CreateJosonArray.main(new String[0])).trim();
		assertTrue(printed.startsWith("Strig"));
		// substring(5) drops the five characters of the Strig prefix.
		JSONObject root = new JSONObject(printed.substring(5));
		assertEquals(root.getString("name"), "Aspen");
		JSONObject testcase = root.getJSONArray("children").getJSONObject(0);
		assertEquals(testcase.getString("name"), "Testcase1");
		JSONObject server = testcase.getJSONArray("Children").getJSONObject(0);
		assertEquals(server.getString("name"), "IngestServer");
		assertEquals(server.getJSONArray("Children").toString(), "[{\"name0\":\"vlue0\"},{\"name1\":\"vlue1\"},{\"name2\":\"vlue2\"}]");
	}

	@Test
	public void testMainLogsOneInfoAndOneError() {
		List<String> lines = new ArrayList<>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				// Records the level name and the unformatted message, e.g. SEVERE for an error
				// call.
				lines.add(record.getLevel() + " " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger logger = Logger.getLogger(com.test.Test.class.getName());
		logger.addHandler(handler);
		try {
			com.test.Test.main(new String[0]);
		} finally {
			// Removing it in finally keeps the handler off this shared logger after the test, even
			// if main throws.
			logger.removeHandler(handler);
		}
		assertEquals(lines, List.of("INFO This is info", "SEVERE This is error"));
	}

	@Test
	public void readConfPropGivesTheSettings() {
		ReadConfProp settings = ReadConfProp.getInstance();
		// The test configuration selects SQLite as the results database.
		assertEquals(settings.getProperty("ExecutionResultsDB"), "SQLite");
		assertTrue(settings.containsKey("HIVE_URL"));
		assertTrue(settings.getAllPropertyNames().contains("LISTOF_COMPONENT_LOG_TABLES"));
	}
}

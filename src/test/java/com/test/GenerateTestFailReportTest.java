/*
 * Seeds three failed cases with their LOG_DETAILS rows in the SQLite report database, then runs
 * GenerateTestFailReport.main with standard output captured. It then checks two outputs: the
 * source,target CSV at ReportCSVFileLocation, and the JSON tree printed on the line that starts
 * with "**". Product and run numbers come from InitiliazeRunProperties for the configured build,
 * so the seeded rows sit in the run that getLastRun gives.
 */
package com.test;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import com.test.database.ConnectDatabase;
import com.test.database.InitiliazeRunProperties;
import com.test.database.ReadConfProp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.testng.annotations.Test;

public class GenerateTestFailReportTest {

	@Test
	public void writesEdgesAndTreeOfTheFailedCases() throws Exception {
		TestSupport.openSQLite();
		Connection c = ConnectDatabase.connection;
		ReadConfProp settings = new ReadConfProp();
		InitiliazeRunProperties runprop = new InitiliazeRunProperties();
		String build = settings.getProperty("BuildNumber");
		int product = runprop.getProductInfo(settings.getProperty("ProductName"), build, settings.getProperty("ProductVersion"));
		int run = runprop.getLastRun(product, build);
		// The second case's GID holds the first's, as 11 holds 1; the third failed in the run before.
		int gid = Integer.parseInt(TestSupport.rows(c, "SELECT IFNULL(MAX(GID), 0) + 1 FROM TESTCASE_SUMMARY").get(0).get(0));
		int other = gid * 10 + 1;
		for (int g : new int[] { gid, other, other + 1 }) {
			TestSupport.rows(c, "INSERT INTO TESTCASE_SUMMARY(GID, TESTCASE_SUMMARY, FUNCTIONALITY, STATUS, PRODUCT_GID, RUN_NO) "
					+ "VALUES (?, ?, 'Search', 'FAIL', ?, ?)", g, "Case" + g, product, g > other ? run - 1 : run);
			TestSupport.rows(c, "INSERT INTO LOG_DETAILS(TESTCASE_GID, SERVICE_NAME, ERROR_MESSAGE) VALUES (?, 'IngestServer', ?)", g, "ingest down " + g);
		}
		// The first case gets a second service, so its node must fan out to both AdminLog and
		// IngestServer.
		TestSupport.rows(c, "INSERT INTO LOG_DETAILS(TESTCASE_GID, SERVICE_NAME, ERROR_MESSAGE) VALUES (?, 'AdminLog', ?)", gid, "admin down " + gid);

		String printed = TestSupport.printed(() -> GenerateTestFailReport.main(new String[0]));

		List<String> csv = Files.readAllLines(Path.of(settings.getProperty("ReportCSVFileLocation")));
		assertEquals(csv.get(0), "source,target");
		// The case from the earlier run must not appear under the root.
		assertFalse(csv.contains("Aspen,Case" + (other + 1) + "-Search"));
		for (String row : new String[] { "Aspen,Case" + gid + "-Search", "Case" + gid + "-Search,AdminLog", "Case" + gid + "-Search,IngestServer",
				"AdminLog,admin down " + gid, "IngestServer,ingest down " + gid, "IngestServer,ingest down " + other }) {
			assertTrue(csv.contains(row), row);
		}
		String tree = printed.lines().filter(line -> line.startsWith("**")).findFirst().get().substring(2);
		JSONArray entries = new JSONObject(tree).getJSONArray("Aspen");
		Map<String, String> errors = new HashMap<>();
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			// put returns the earlier value for a repeated name, so a name listed twice fails
			// here, with that name as the message.
			assertEquals(errors.put(entry.getString("name"), entry.getJSONArray("Children").toString()), null, entry.getString("name"));
		}
		// Keys join the case GID and the service, e.g. "5-AdminLog", and each holds one Error
		// object.
		assertEquals(errors.get(gid + "-AdminLog"), "[{\"Error\":\"admin down " + gid + "\"}]");
		assertEquals(errors.get(gid + "-IngestServer"), "[{\"Error\":\"ingest down " + gid + "\"}]");
		assertEquals(errors.get(other + "-IngestServer"), "[{\"Error\":\"ingest down " + other + "\"}]");
	}
}

/*
 * Runs testng.xml once before the class, after writing an AdminLog with two ERROR blocks. It keeps
 * the product GID, the run number, the text of c:/execution.txt and the run's TESTCASE_SUMMARY
 * rows in fields that the tests read. Two tests do more work of their own: one runs NoRows with
 * only TestMethodListener, and the other calls MyReporter.main again.
 */
package com.test;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.test.database.ConnectDatabase;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.List;

import org.testng.TestNG;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/*
 * Runs testng.xml through TestNG, as its users do, and reads what the listeners recorded.
 */
public class SampleRunTest {

	private int productGid;
	private int runNo;
	private String executionLog;
	private List<List<String>> cases;
	private Connection db;

	@BeforeClass
	public void runSampleSuite() throws Exception {
		TestSupport.openSQLite();
		// The later ERROR block, with its stack line and closed by the INFO line, is the one the
		// failed case should get.
		TestSupport.writeAdminLog("INFO [2026-01-01 10:00:00,000] Admin server started",
				"ERROR [2026-01-01 10:00:01,100] Index failed", "DEBUG [2026-01-01 10:00:01,500] retry",
				"ERROR [2026-01-01 10:00:02,200] Search failed", "\tat com.search.Query.run",
				"INFO [2026-01-01 10:00:03,300] recovered");
		TestNG testng = new TestNG();
		testng.setTestSuites(List.of("testng.xml"));
		testng.setUseDefaultListeners(false);
		testng.run();
		productGid = MyReporter.Product_gid;
		runNo = MyReporter.Run_no;
		executionLog = Files.readString(Path.of("c:/execution.txt"));
		db = ConnectDatabase.connection;
		// Ordering by GID puts the largest GID last, which recordsACaseSkippedBeforeItStarts
		// starts from.
		cases = TestSupport.rows(db, "SELECT GID, TESTCASE_SUMMARY, STATUS, FUNCTIONALITY "
				+ "FROM TESTCASE_SUMMARY WHERE PRODUCT_GID=? AND RUN_NO=? ORDER BY GID", productGid, runNo);
	}

	@Test
	public void recordsEachInvocationWithItsStatus() {
		assertEquals(cases.size(), 8);
		for (List<String> row : cases) {
			// Only TestSearchWithSpecialChars fails; every case carries SampleSuite as its
			// functionality.
			assertEquals(row.get(2), row.get(1).equals("TestSearchWithSpecialChars") ? "FAIL" : "PASS", row.get(1));
			assertEquals(row.get(3), "SampleSuite");
		}
	}

	@Test
	public void recordsStepsUnderTheirCase() throws Exception {
		int steps = 0;
		for (List<String> row : cases) {
			List<List<String>> rows = TestSupport.rows(db,
					"SELECT EXPECTED_VALUE, ACTUAL_VALUE, STATUS FROM TESTCASE_STEPS WHERE TESTCASE_GID=?", row.get(0));
			// TestIngestDocs has five steps and the other seven cases one each, giving the 12
			// checked below.
			assertEquals(rows.size(), row.get(1).equals("TestIngestDocs") ? 5 : 1, row.get(1));
			for (List<String> step : rows) {
				// A step passes exactly when its expected value contains the actual one.
				assertEquals(step.get(2), step.get(0).contains(step.get(1)) ? "PASS" : "FAIL");
			}
			steps += rows.size();
		}
		assertEquals(steps, 12);
	}

	@Test
	public void writesTheExecutionLog() {
		assertTrue(executionLog.contains("TestStarted,TestIngestDocs,"));
		assertTrue(executionLog.contains("TestPassed,TestSearchwithForeignChars,"));
		assertTrue(executionLog.contains("TestFailed,TestSearchWithSpecialChars,"));
		assertTrue(executionLog.contains("End of Execution of Suites"));
	}

	@Test
	public void attachesTheLatestAdminErrorToTheFailedCase() throws Exception {
		String failedGid = cases.stream().filter(row -> row.get(2).equals("FAIL")).findFirst().get().get(0);
		assertEquals(TestSupport.rows(db,
				"SELECT SERVICE_NAME, ERROR_MESSAGE, DATE_TIME, ERROR_TYPE FROM LOG_DETAILS WHERE TESTCASE_GID=?", failedGid),
				List.of(List.of("AdminLog", "ERROR [2026-01-01 10:00:02,200] Search failed\n\tat com.search.Query.run",
						"ERROR [2026-01-01 10:00:02,200]", "ERROR")));
	}

	@Test
	public void recordsACaseSkippedBeforeItStarts() throws Exception {
		TestSupport.openSQLite();
		List<String> last = cases.get(cases.size() - 1);
		// The listener's GID starts at the last recorded case, and the check reads every row from
		// that GID on: the last case unchanged, then one SKIP row.
		TestMethodListener.GID = Integer.parseInt(last.get(0));
		MyReporter.bw = new BufferedWriter(new StringWriter());
		TestNG testng = new TestNG();
		testng.setTestClasses(new Class[] { NoRows.class });
		testng.addListener(new TestMethodListener());
		testng.setUseDefaultListeners(false);
		testng.run();
		assertEquals(TestSupport.rows(db, "SELECT TESTCASE_SUMMARY, STATUS FROM TESTCASE_SUMMARY WHERE GID>=? ORDER BY GID", last.get(0)),
				List.of(List.of(last.get(1), last.get(2)), List.of("TestWithoutRows", "SKIP")));
	}

	@Test
	public void nextStartOfTheBuildTakesTheNextRunNumber() {
		// A second start for the same build keeps the product GID and takes run number runNo + 1.
		MyReporter.main(new String[0]);
		assertEquals(MyReporter.Product_gid, productGid);
		assertEquals(MyReporter.Run_no, runNo + 1);
	}
}

/*
 * A case whose data provider fails, so TestNG skips it before it starts.
 */
class NoRows {
	@DataProvider(name = "rows")
	public Object[][] rows() {
		// Failing here makes TestNG skip TestWithoutRows without calling it, so its row parameter
		// is never filled.
		throw new IllegalStateException("no rows");
	}

	@Test(dataProvider = "rows")
	public void TestWithoutRows(int row) {
	}
}

/*
 * Fills MyReporter's static product, run and execution fields from InitiliazeRunProperties over
 * the MariaDB connection. It then runs TestMethods through TestNG with only the suite and method
 * listeners, and counts what they stored for that product, run and execution ID.
 */
package com.test;

import static org.testng.Assert.assertEquals;

import com.test.database.ConnectDatabase;
import com.test.database.InitiliazeRunProperties;
import com.test.database.ReadConfProp;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.util.List;

import org.testng.TestNG;
import org.testng.annotations.Test;

/*
 * Records a run of TestMethods into MariaDB, as MyReporter does when ExecutionResultsDB is not
 * SQLite. .ci/run starts the server and loads conf/ISTFReport-mysql.sql.
 */
public class MySQLRunTest {

	@Test
	public void recordsTheRunInMySQL() throws Exception {
		ReadConfProp settings = new ReadConfProp();
		String build = settings.getProperty("BuildNumber");
		ConnectDatabase.openConnectionmySQL();
		Connection c = ConnectDatabase.connection;
		InitiliazeRunProperties runprop = new InitiliazeRunProperties();
		MyReporter.Product_gid = runprop.getProductInfo(settings.getProperty("ProductName"), build, settings.getProperty("ProductVersion"));
		MyReporter.Run_no = runprop.getLastRun(MyReporter.Product_gid, build);
		MyReporter.Execution_ID = runprop.getExecutionID(MyReporter.Product_gid, build);
		// A writer over a StringWriter keeps anything written through MyReporter.bw in memory.
		MyReporter.bw = new BufferedWriter(new StringWriter());
		// The execution ID just taken must already have its EXECUTION_DETAILS row with this run
		// number.
		assertEquals(TestSupport.rows(c, "SELECT RUN_NO FROM EXECUTION_DETAILS WHERE EXECUTION_ID=? AND PRODUCT_GID=?",
				MyReporter.Execution_ID, MyReporter.Product_gid), List.of(List.of(String.valueOf(MyReporter.Run_no))));

		TestNG testng = new TestNG();
		testng.setTestClasses(new Class[] { TestMethods.class });
		testng.addListener(new TestSuiteListener());
		testng.addListener(new TestMethodListener());
		// Turning off TestNG's default listeners leaves the two added ones as the only reporters.
		testng.setUseDefaultListeners(false);
		testng.run();

		String summary = "FROM TESTCASE_SUMMARY WHERE PRODUCT_GID=? AND RUN_NO=? AND EXECUTION_ID_REF=?";
		Object[] run = { MyReporter.Product_gid, MyReporter.Run_no, MyReporter.Execution_ID };
		// Seven passing cases and one failing one; ORDER BY STATUS puts FAIL first.
		assertEquals(TestSupport.rows(c, "SELECT STATUS, COUNT(*) " + summary + " GROUP BY STATUS ORDER BY STATUS", run),
				List.of(List.of("FAIL", "1"), List.of("PASS", "7")));
		assertEquals(TestSupport.rows(c, "SELECT COUNT(*) FROM TESTCASE_STEPS WHERE TESTCASE_GID IN (SELECT GID " + summary + ")", run),
				List.of(List.of("12")));
		// The failed case gets exactly one log row, from AdminLog.
		assertEquals(TestSupport.rows(c, "SELECT SERVICE_NAME FROM LOG_DETAILS WHERE TESTCASE_GID IN (SELECT GID " + summary
				+ " AND STATUS='FAIL')", run), List.of(List.of("AdminLog")));
	}
}

/*
 * Exercises the two log readers against fresh report tables. GetOnlyErrorMessage.updatelogInfo
 * reads AdminLog files under /tmp/AdminLogs, and UpdateLogDetailsToTestCase.updatelogInfo reads
 * component tables in default.db. Both attach what they find to the case in the static
 * TestMethodListener.GID, so each check sets that field and clears its rows first.
 */
package com.test;

import static org.testng.Assert.assertEquals;

import com.test.database.ConnectDatabase;
import com.test.hivedb.GetOnlyErrorMessage;
import com.test.hivedb.UpdateLogDetailsToTestCase;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/*
 * Reads server logs through the Hive stand-in into LOG_DETAILS.
 */
public class HiveLogTest {

	/**
	 * T2 is 1.1 seconds after T1, which decides the cases where timestamp order and line order
	 * differ.
	 */
	private static final String T1 = "ERROR [2026-01-01 10:00:01,100]";
	private static final String T2 = "ERROR [2026-01-01 10:00:02,200]";

	@BeforeMethod
	public void open() throws Exception {
		TestSupport.openSQLite();
	}

	/**
	 * Ordering by rowid returns rows in insertion order, so the list compares in the order they
	 * were written.
	 */
	private List<List<String>> logDetails(int gid) throws Exception {
		return TestSupport.rows(ConnectDatabase.connection,
				"SELECT SERVICE_NAME, ERROR_MESSAGE, DATE_TIME FROM LOG_DETAILS WHERE TESTCASE_GID=? ORDER BY rowid", gid);
	}

	@Test
	public void recordsTheLatestErrorBlockOfTheHour() throws Exception {
		// Each entry pairs the log lines with the expected ERROR_MESSAGE and DATE_TIME of the
		// single row.
		String[][][] logs = {
				// a log that opens with an ERROR, closed and followed by INFO lines
				{ { T1 + " Disk full", "INFO [2026-01-01 10:00:03,000] cleanup", "INFO [2026-01-01 10:00:04,000] idle" },
						{ T1 + " Disk full", T1 } },
				// one ERROR block, its closing line left out and its lines kept apart
				{ { "DEBUG [2026-01-01 10:00:00,000] start", T1 + " Disk full", "\tat com.store.Disk", "DEBUG [2026-01-01 10:00:03,000] retry" },
						{ T1 + " Disk full\n\tat com.store.Disk", T1 } },
				// the later timestamp wins over the later line
				{ { T2 + " Search failed", "INFO [2026-01-01 10:00:03,000] ok", T1 + " Disk full", "INFO [2026-01-01 10:00:04,000] ok" },
						{ T2 + " Search failed", T2 } },
				// an ERROR line closes the block before it
				{ { T2 + " Search failed", "\tat com.search.Query", T1 + " Disk full", "INFO [2026-01-01 10:00:04,000] ok" },
						{ T2 + " Search failed\n\tat com.search.Query", T2 } },
				// the end of the hour closes the last block
				{ { T1 + " Disk full", "\tat com.store.Disk" }, { T1 + " Disk full\n\tat com.store.Disk", T1 } } };
		// Errors of this day and hour in an earlier month and year are not this hour's.
		try (Connection hive = DriverManager.getConnection("jdbc:sqlite:default.db")) {
			// Calendar months start at zero, hence the + 1; the day comes from an unshifted
			// Calendar, so only the month or the year differs from now.
			for (int field : new int[] { Calendar.MONTH, Calendar.YEAR }) {
				Calendar earlier = Calendar.getInstance();
				earlier.add(field, -1);
				TestSupport.rows(hive, "INSERT INTO AdminLog1 VALUES ('ERROR [2026-01-01 10:00:09,000] old', ?, ?, ?, ?)", earlier.get(Calendar.YEAR),
						earlier.get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH), earlier.get(Calendar.HOUR_OF_DAY));
			}
		}
		for (int i = 0; i < logs.length; i++) {
			// Negative GIDs, -10 for the first log and -11 for the next, keep each log's rows
			// apart.
			TestMethodListener.GID = -10 - i;
			TestSupport.rows(ConnectDatabase.connection, "DELETE FROM LOG_DETAILS WHERE TESTCASE_GID=?", TestMethodListener.GID);
			TestSupport.writeAdminLog(logs[i][0]);
			GetOnlyErrorMessage.updatelogInfo();
			assertEquals(logDetails(TestMethodListener.GID), List.of(List.of("AdminLog", logs[i][1][0], logs[i][1][1])), "log " + i);
		}
	}

	@Test
	public void copiesTodaysTenNewestComponentErrors() throws Exception {
		Calendar now = Calendar.getInstance();
		int today = now.get(Calendar.DAY_OF_MONTH);
		int month = now.get(Calendar.MONTH) + 1;
		int year = now.get(Calendar.YEAR);
		try (Connection hive = DriverManager.getConnection("jdbc:sqlite:default.db")) {
			TestSupport.rows(hive, "DELETE FROM IngestServer");
			TestSupport.rows(hive, "DELETE FROM IndexServer");
			String insert = "INSERT INTO IngestServer VALUES (?, ?, ?, '17', ?, ?, ?)";
			// Twelve ERROR rows with seconds 10 to 21; the expected list keeps the ten newest, 21
			// down to 12, so 10 and 11 are dropped.
			for (int s = 10; s < 22; s++) {
				TestSupport.rows(hive, insert, "ERROR", "ingest " + s, "10:00:" + s, month, year, today);
			}
			// This INFO row is the newest of today but is not expected, so only ERROR rows count.
			TestSupport.rows(hive, insert, "INFO", "ingest info", "10:00:59", month, year, today);
			// today % 28 + 1 never equals today: 5 gives 6, 28 gives 1, 31 gives 4; month % 12 + 1
			// likewise turns 12 into 1.
			TestSupport.rows(hive, insert, "ERROR", "ingest yesterday", "10:00:58", month, year, today % 28 + 1);
			TestSupport.rows(hive, insert, "ERROR", "ingest other month", "10:00:57", month % 12 + 1, year, today);
			TestSupport.rows(hive, insert, "ERROR", "ingest last year", "10:00:56", month, year - 1, today);
		}
		TestMethodListener.GID = -3;
		TestSupport.rows(ConnectDatabase.connection, "DELETE FROM LOG_DETAILS WHERE TESTCASE_GID=-3");
		UpdateLogDetailsToTestCase.updatelogInfo();
		List<List<String>> expected = new ArrayList<>();
		for (int s = 21; s > 11; s--) {
			// DATE_TIME joins the fourth column, month, year and time with spaces.
			expected.add(List.of("IngestServer", "ingest " + s, "17 " + month + " " + year + " 10:00:" + s));
		}
		assertEquals(logDetails(-3), expected);
	}
}

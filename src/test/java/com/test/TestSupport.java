package com.test;

import com.test.database.ConnectDatabase;
import com.test.database.ReadConfProp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * Makes the test databases from the shipped schemas, and reads what the code wrote.
 */
public class TestSupport {

	public interface Call {
		void run() throws Exception;
	}

	/**
	 * Loads the report schema and the Hive stand-in's tables, then opens the report database as
	 * the program does.
	 */
	public static void openSQLite() throws Exception {
		load("jdbc:sqlite:" + new ReadConfProp().getProperty("DB_Location"), "conf/ISTFReport-sqlite.sql");
		load("jdbc:sqlite:default.db", "stubs/hive-tables.sql");
		ConnectDatabase.OpenConnection();
	}

	private static void load(String url, String file) throws Exception {
		try (Connection c = DriverManager.getConnection(url); Statement st = c.createStatement()) {
			for (String sql : Files.readString(Path.of(file)).split(";")) {
				if (!sql.isBlank()) {
					st.execute(sql);
				}
			}
		}
	}

	/**
	 * Runs sql with the given parameters, and gives each row's columns as strings.
	 */
	public static List<List<String>> rows(Connection c, String sql, Object... params) throws Exception {
		List<List<String>> rows = new ArrayList<>();
		try (PreparedStatement pst = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				pst.setObject(i + 1, params[i]);
			}
			if (!pst.execute()) {
				return rows;
			}
			ResultSet rs = pst.getResultSet();
			while (rs.next()) {
				List<String> row = new ArrayList<>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.add(rs.getString(i));
				}
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * Writes the AdminLog file of the current hour, and of the next minute's hour, where
	 * GetOnlyErrorMessage's partition points.
	 */
	public static void writeAdminLog(String... lines) throws Exception {
		for (long t : new long[] { System.currentTimeMillis(), System.currentTimeMillis() + 60000 }) {
			File dir = new File("/tmp/AdminLogs/" + new SimpleDateFormat("yyyy/MM/dd/HH").format(new Date(t)));
			dir.mkdirs();
			Files.write(new File(dir, "admin.log").toPath(), List.of(lines));
		}
	}

	public static String printed(Call call) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			call.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}
}

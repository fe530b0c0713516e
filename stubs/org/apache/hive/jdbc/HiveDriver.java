/*
 * Stand-in for the HiveServer2 JDBC driver, for the tests and the README's runs: HiveServer2
 * can't be had here. A jdbc:hive2://host:port/db URL opens the SQLite file db.db in the working
 * directory. SQLite gets Hive's unix_timestamp() and from_unixtime(seconds, pattern), and
 * "ALTER TABLE t ADD [IF NOT EXISTS] PARTITION (k=v, ...) LOCATION 'dir'" loads the lines of the
 * files in dir into the table's first column, with the partition values in theirs, as an
 * external partition is read. All other SQL goes to SQLite as written.
 */
package org.apache.hive.jdbc;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.sqlite.Function;

public class HiveDriver implements Driver {

	private static final Pattern ADD_PARTITION = Pattern.compile(
			"\\s*alter\\s+table\\s+(\\w+)\\s+add\\s+(if\\s+not\\s+exists\\s+)?partition\\s*\\(([^)]*)\\)\\s*location\\s+'([^']*)'\\s*",
			Pattern.CASE_INSENSITIVE);

	static {
		try {
			DriverManager.registerDriver(new HiveDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith("jdbc:hive2:");
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String database = url.replaceAll("[;?].*", "");
		database = database.substring(database.lastIndexOf('/') + 1);
		Connection sqlite = DriverManager.getConnection("jdbc:sqlite:" + (database.isEmpty() ? "default" : database) + ".db");
		Function.create(sqlite, "unix_timestamp", new Function() {
			protected void xFunc() throws SQLException {
				result(System.currentTimeMillis() / 1000);
			}
		});
		Function.create(sqlite, "from_unixtime", new Function() {
			protected void xFunc() throws SQLException {
				result(new SimpleDateFormat(value_text(1)).format(new Date(value_long(0) * 1000)));
			}
		});
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
				(proxy, method, args) -> {
					Object result = invoke(sqlite, method, args);
					return result instanceof Statement && method.getName().equals("createStatement")
							? statement(sqlite, (Statement) result) : result;
				});
	}

	private static Object invoke(Object target, java.lang.reflect.Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/**
	 * Runs ADD PARTITION statements itself and hands all others to SQLite.
	 */
	private static Statement statement(Connection sqlite, Statement statement) {
		return (Statement) Proxy.newProxyInstance(Statement.class.getClassLoader(), new Class<?>[] { Statement.class },
				(proxy, method, args) -> {
					Matcher m = args != null && args.length == 1 && args[0] instanceof String
							&& method.getName().startsWith("execute") ? ADD_PARTITION.matcher((String) args[0]) : null;
					if (m == null || !m.matches()) {
						return invoke(statement, method, args);
					}
					addPartition(sqlite, m.group(1), m.group(3), new File(m.group(4)));
					return method.getReturnType() == boolean.class ? Boolean.FALSE : Integer.valueOf(0);
				});
	}

	/**
	 * Replaces the partition's rows with the lines of the files in dir, as Hive reads them anew.
	 */
	private static void addPartition(Connection sqlite, String table, String spec, File dir) throws SQLException, IOException {
		List<String> keys = new ArrayList<>();
		List<String> values = new ArrayList<>();
		for (String pair : spec.split(",")) {
			String[] kv = pair.split("=", 2);
			keys.add(kv[0].trim());
			values.add(kv[1].trim().replaceAll("^['\"]|['\"]$", ""));
		}
		String firstColumn;
		try (Statement st = sqlite.createStatement()) {
			firstColumn = st.executeQuery("SELECT * FROM " + table + " LIMIT 0").getMetaData().getColumnName(1);
		}
		String where = String.join("=? AND ", keys) + "=?";
		try (PreparedStatement delete = sqlite.prepareStatement("DELETE FROM " + table + " WHERE " + where)) {
			for (int i = 0; i < values.size(); i++) {
				delete.setString(i + 1, values.get(i));
			}
			delete.executeUpdate();
		}
		File[] files = dir.listFiles(File::isFile);
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		String columns = firstColumn + "," + String.join(",", keys);
		String marks = "?" + ",?".repeat(keys.size());
		try (PreparedStatement insert = sqlite.prepareStatement("INSERT INTO " + table + "(" + columns + ") VALUES (" + marks + ")")) {
			for (File file : files) {
				for (String line : Files.readAllLines(file.toPath())) {
					insert.setString(1, line);
					for (int i = 0; i < values.size(); i++) {
						insert.setString(i + 2, values.get(i));
					}
					insert.executeUpdate();
				}
			}
		}
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 0;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() {
		return Logger.getLogger("org.apache.hive.jdbc");
	}
}

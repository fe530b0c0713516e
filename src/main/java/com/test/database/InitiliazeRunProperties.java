/*
 * Keeps run bookkeeping in the reporting database through ConnectDatabase's shared connection,
 * which must already be open. getProductInfo resolves a product id, getLastRun allocates and
 * records the next run for that product and build, and getExecutionID then reads the newest
 * execution id, including the row getLastRun just inserted.
 */
package com.test.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InitiliazeRunProperties {

	public int run_number;
	public String build_number;
	public static List<String> functionality_List;
	public static Map<String, String> productinfo_list;

	/**
	 * Rebuilds the static list on every call, holding each FUNCTIONALITY_NAME in the order the
	 * query returns them.
	 */
	public void getFunctionalityDetails() throws SQLException {
		ResultSet rs = ConnectDatabase.statement.executeQuery("select GID,FUNCTIONALITY_NAME,PRODUCT_GID from FUNCTIONALITY_DETAILS");

		functionality_List = new ArrayList<String>();
		while (rs.next()) {

			functionality_List.add(rs.getString("FUNCTIONALITY_NAME"));

		}
	}

	/**
	 * Reads the highest RUN_NO, inserts a row with that value plus one, and returns the same
	 * number. Example: runs 1 and 3 give MAX 3, so 4 is inserted and returned. With no rows, MAX
	 * is NULL and 1 is returned.
	 */
	public int getLastRun(int product_gid, String build_number) {
		int runnumber = 0;
		try {
			PreparedStatement pst = ConnectDatabase.connection
					.prepareStatement("select MAX(RUN_NO) from  EXECUTION_DETAILS WHERE PRODUCT_GID = ? AND BUILD_NUMBER like ?");
			pst.setInt(1, product_gid);
			pst.setString(2, build_number);
			ResultSet rs = pst.executeQuery();
			while (rs.next()) {
				if (rs.getString(1) != null) {

					runnumber = Integer.parseInt(rs.getString(1));

				}
			}
			pst.close();
			PreparedStatement insert = ConnectDatabase.connection
					.prepareStatement("INSERT INTO EXECUTION_DETAILS(BUILD_NUMBER,PRODUCT_GID,RUN_NO) VALUES ( ?, ?, ?)");
			insert.setString(1, build_number);
			insert.setInt(2, product_gid);
			insert.setInt(3, runnumber + 1);
			insert.execute();
			insert.close();
		} catch (SQLException e) {
			// Even when a statement fails, runnumber plus one is still returned.
			e.printStackTrace();
		}

		return runnumber + 1;

	}

	/**
	 * Matches with LIKE, so % and _ in the arguments act as wildcards. When nothing matches, it
	 * inserts the product and reruns the same select to read the new GID.
	 */
	public int getProductInfo(String name, String path, String version) throws SQLException {

		PreparedStatement select = ConnectDatabase.connection
				.prepareStatement("select GID from PRODUCT_INFO WHERE PRODUCT_NAME LIKE ? AND PRODUCT_VERSION like ?");
		select.setString(1, name);
		select.setString(2, version);
		ResultSet rs = select.executeQuery();

		int gid = 0;
		// When several rows match, the last one's GID wins.
		while (rs.next()) {

			gid = Integer.parseInt(rs.getString("GID"));
		
		}

		if (gid == 0) {
			PreparedStatement insert = ConnectDatabase.connection
					.prepareStatement("INSERT INTO PRODUCT_INFO(PRODUCT_NAME,PRODUCT_VERSION) VALUES ( ?, ?)");
			insert.setString(1, name);
			insert.setString(2, version);
			insert.execute();
			insert.close();

			ResultSet rs1 = select.executeQuery();

			while (rs1.next()) {

				gid = Integer.parseInt(rs1.getString("GID"));
			}

		}
		select.close();

		return gid;

	}

	/**
	 * Returns 0 when no row exists or the query fails.
	 */
	public int getExecutionID(int product_gid, String build_number) {
		int EXECUTION_ID = 0;
		try {
			PreparedStatement pst = ConnectDatabase.connection
					.prepareStatement("select MAX(EXECUTION_ID) from  EXECUTION_DETAILS WHERE PRODUCT_GID = ? AND BUILD_NUMBER like ?");
			pst.setInt(1, product_gid);
			pst.setString(2, build_number);
			ResultSet rs = pst.executeQuery();

			while (rs.next()) {

				if (rs.getString(1) != null) {

					EXECUTION_ID = Integer.parseInt(rs.getString(1));

				}

			}
			pst.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return EXECUTION_ID;

	}

}

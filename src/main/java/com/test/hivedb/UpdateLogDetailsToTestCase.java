/*
 * Copies recent ERROR rows from Hive log tables into LOG_DETAILS in the reporting database,
 * tagging each row with TestMethodListener.GID. ConnectDatabase must be open and GID must be set
 * first, which main does with a fixed id.
 */
package com.test.hivedb;

import com.test.TestMethodListener;
import com.test.database.ConnectDatabase;
import com.test.database.ReadConfProp;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class UpdateLogDetailsToTestCase {

	public static void updatelogInfo() throws SQLException {

		try {
			Class.forName("org.apache.hive.jdbc.HiveDriver");
		} catch (ClassNotFoundException e) {
			System.out.println("not able to find the driver class  ****>>" + e.getMessage());
		}

		Connection con = DriverManager.getConnection(new ReadConfProp().getProperty("HIVE_URL"), "", "");
		Statement stmt = con.createStatement();
		String[] tableNames = null;

		ReadConfProp configuration = new ReadConfProp();
		// Table names come comma-separated and untrimmed, so a space after a comma stays in the
		// name. A missing key throws NullPointerException.
		tableNames = configuration.getProperty("LISTOF_COMPONENT_LOG_TABLES").split(",");
		for (int i = 0; i < tableNames.length; i++) {

			// The filter on today's partition uses Hive's clock, not this JVM's, and keeps at most
			// the ten latest ERROR rows by time1.
			String sql = "select error_type,message,time1,date1,monthp,yearp from " + tableNames[i]
					+ "  where yearp=from_unixtime(unix_timestamp(), 'yyyy') AND monthp=from_unixtime(unix_timestamp(), 'MM')"
					+ " AND datep=from_unixtime(unix_timestamp(), 'dd') AND error_type like 'ERROR' order by time1 desc limit 10";
			System.out.println("Running: " + sql);

			ResultSet rs = stmt.executeQuery(sql);
			
			// Update logs to Test Automation
			while (rs.next()) {
			
				String message = rs.getString("message");
				String error_type = rs.getString("error_type");
				// DATE_TIME is stored as day, month, year and time separated by spaces, which does
				// not sort chronologically as text.
				String datetime = rs.getString("date1") + " " + rs.getString("monthp") + " " + rs.getString("yearp") + " " +rs.getString("time1");
				String query = "INSERT INTO LOG_DETAILS(TESTCASE_GID,SERVICE_NAME,ERROR_MESSAGE,DATE_TIME,ERROR_TYPE) VALUES ( ?, ?, ? , ? ,?)";
		
				// A failed insert is only printed, so the remaining rows and tables are still
				// copied.
				try {
						PreparedStatement pst = ConnectDatabase.connection.prepareStatement(query);
						pst.setInt(1, TestMethodListener.GID);
						pst.setString(2, tableNames[i]);
						pst.setString(3, message);
						pst.setString(4, datetime);
						pst.setString(5, error_type);
						pst.execute();
						pst.close();
						System.out.println("****updated Logs Details ***"+query);
						
					} catch (SQLException e) {
						e.printStackTrace();
					}	
			
				
			}

		}
		con.close();

	}

	public static void main(String args[]) throws SQLException, ClassNotFoundException{
		TestMethodListener.GID=11;
		
		ConnectDatabase.OpenConnection();
		
		UpdateLogDetailsToTestCase.updatelogInfo();
	}
}

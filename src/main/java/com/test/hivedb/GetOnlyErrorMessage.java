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
import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetOnlyErrorMessage {

	/**
	 * Reads this hour's AdminLog1 rows from Hive and groups each ERROR line with the lines that
	 * follow it. One error is then inserted into LOG_DETAILS for the current test case.
	 */
	public static void updatelogInfo() throws SQLException, ParseException {

		try {
			Class.forName("org.apache.hive.jdbc.HiveDriver");
		} catch (ClassNotFoundException e) {
			System.out.println("not able to find the driver class  ****>>" + e.getMessage());
		}

		Connection con = DriverManager.getConnection(new ReadConfProp().getProperty("HIVE_URL"), "", "");
		Statement stmt = con.createStatement();
		String[] tableNames = null;

		ReadConfProp configuration = new ReadConfProp();
		tableNames = configuration.getProperty("LISTOF_COMPONENT_LOG_TABLES").split(",");

		// Hive's own clock supplies the partition values: yyyy-MM-dd-HH split on "-" gives year,
		// month, date and hour, in that order.
		String hourSql = "select from_unixtime(unix_timestamp(), 'yyyy-MM-dd-HH')";
		System.out.println("Running: " + hourSql);

		ResultSet res = stmt.executeQuery(hourSql);

		String[] str = null;

		while (res.next()) {
			str = res.getString(1).split("-");
		}

		String year = str[0];
		String month = str[1];
		String date = str[2];
		String hour = str[3];

		String location = year + "/" + month + "/" + date + "/" + hour;

		// IF NOT EXISTS lets this run more than once in the same hour without failing.
		String alterSql = "Alter table AdminLog1 Add IF NOT EXISTS partition(yearp=" + year + ", monthp=" + month
				+ ", datep=" + date + ",hourp=" + hour + ") location '/tmp/AdminLogs/" + location + "'";
		System.out.println("***" + alterSql);

		stmt.execute(alterSql);
		// Selecting the log records of the current date and hour, so
		// that we can extract the events.
		String sql = "select log_message,monthp,yearp,datep,hourp from AdminLog1  where yearp=" + year + " AND monthp=" + month
				+ " AND datep=" + date + " AND  hourp=" + hour;
		
		System.out.println("**" + sql);

		ResultSet rs = stmt.executeQuery(sql);

		boolean errormsg = false;
		String errorDateTime = "";
		String error = "";

		// Group 1 captures a word, one character, a timestamp with comma milliseconds, and one
		// trailing character.
		Pattern datePatrn = Pattern.compile("((\\w+)\\s+.(\\d+-\\d+-\\d+\\s+\\d+:\\d+:\\d+,\\d+.))");
        Map<String,String> error_map =new LinkedHashMap <String,String>();

		while (rs.next()) {

			String logMessage = rs.getString("log_message");
			
			
			// Error lines are collected until an INFO or DEBUG event or the next ERROR line is
			// reached; the line that closes a block is not part of it.
			if (errormsg && (logMessage.startsWith("INFO") ||  logMessage.startsWith("DEBUG") || logMessage.contains("ERROR"))) {

				errormsg = false;
				// Closing a block stores the accumulated lines under the same key.
				error_map.put(errorDateTime, error);
				error = "";
				errorDateTime = "";
			}
			// After an ERROR line, following lines are appended until a line closes the block.
			if (errormsg) {
				error = error + "\n" + logMessage;
			}

			if (logMessage.contains("ERROR")) {

				errormsg = true;
				Matcher dateMatcher = datePatrn.matcher(logMessage);
				
				if (dateMatcher.find()) {
					System.out.println("found: " + dateMatcher.group(1));
					errorDateTime = dateMatcher.group(1);
				}

				error = logMessage;

				// Keyed by the captured timestamp, so an error with the same timestamp replaces
				// the earlier one; LinkedHashMap keeps first-seen order.
				error_map.put(errorDateTime, error);
			
			}
			
		}
		// A block still open when the hour's lines end is stored as well.
		if (errormsg) {
			error_map.put(errorDateTime, error);
		}
		
		String latest_Date="";
		int keysSeen =0;
		for(String errorKey:error_map.keySet()){
			if(keysSeen==0){
			keysSeen=keysSeen+1;
			latest_Date = errorKey;
			// findlatestEvent gives the later key cleaned, and on a tie the later line's key.
			}else if(FindLatestEvent.findlatestEvent(errorKey, latest_Date).equals(FindLatestEvent.findlatestEvent(errorKey, errorKey))){
				latest_Date = errorKey;
			}
		}
	
		error = error_map.get(latest_Date);
		errorDateTime = latest_Date;
	
		// Update logs to Test Automation
		PreparedStatement pst= ConnectDatabase.connection.prepareStatement("INSERT INTO LOG_DETAILS(TESTCASE_GID,SERVICE_NAME,ERROR_MESSAGE,DATE_TIME,ERROR_TYPE) VALUES (?,?,?,?,?)");
		// ERROR_TYPE gets the text before the first space of the chosen key.
		String[] split_date = errorDateTime.split(" ");
		pst.setInt(1, TestMethodListener.GID);
		pst.setString(2, "AdminLog");
		pst.setString(3, error);
		pst.setString(4, errorDateTime);
		pst.setString(5, split_date[0]);
		
		// An insert failure is printed and not rethrown.
		try {
		 pst.execute();
		 System.out.println("****Updated the Error Details*****" + error);
		} catch (SQLException e) {
			System.out.println("Error" +e.getLocalizedMessage());
		}
		pst.close();
		con.close();
			
	

	}
		
}

package com.test;

import com.test.database.ConnectDatabase;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/*
 * This Class is used for writing each test step as text to the execution.txt file
 * and the SQLite or MySQL DB chosen in the configuration
 */

public class WriteTestStep {
	
	/**
	 * This field is static, so the instance setter below overwrites the value for every caller.
	 */
	public static String TestCaseSummary="";
	
	public void setTestCaseSummary(String TestCaseSummary) {
		this.TestCaseSummary = TestCaseSummary;
	}

	/**
	 * 
	 * @param TestStepDes
	 * 				   This would contain the short discription of test step
	 * @param Expected
	 * 					what is the result we are expecting in this step
	 * @param Actualvalue
	 * 					Actual result in the application
	 */

	public static void writeStep(String TestStepDes,String Expected,String Actualvalue){
		String steptime=String.valueOf(System.currentTimeMillis());
		String status="FAIL";
		// PASS requires Actualvalue to be a substring of Expected. For example, expected "20" with
		// actual "200" fails, while expected "200" with actual "20" passes.
		if(Expected.contains(Actualvalue)){
			status ="PASS";
			}
		String runsql="INSERT INTO TESTCASE_STEPS(TESTCASE_GID,TEST_STEP,EXPECTED_VALUE,ACTUAL_VALUE,START_TIME,STATUS)"
				+ " VALUES ( ?, ?, ?, ?, ?, ?)";
		try {
			PreparedStatement insert=ConnectDatabase.statement.getConnection().prepareStatement(runsql);
			// Steps attach to the GID set by the latest onTestStart.
			insert.setInt(1, TestMethodListener.GID);
			insert.setString(2, TestStepDes);
			insert.setString(3, Expected);
			insert.setString(4, Actualvalue);
			insert.setString(5, steptime);
			insert.setString(6, status);
			insert.execute();
			insert.close();
						
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		try {
				MyReporter.bw.write(TestStepDes+","+Expected+","+Actualvalue);
				System.out.println("writig the testcsesss"+TestStepDes);
				MyReporter.bw.write("\n");
			} catch (IOException e) {
				System.out.println("Exception in writing TestResults");
				e.printStackTrace();
			}
		}
	
	public static Boolean validate(Integer i) {
		// Trial division runs up to i/2. For 19, k=2..9 finds no divisor, so the result is true.
		// Values below 4, including 0 and 1, skip the loop and return true, and a null argument
		// throws on unboxing.
		for (int k = 2; k <= i / 2; k++) {
			if (i % k == 0) {
				return false;
			}
		}
		return true;
	}
}

package com.test;

import com.test.database.ConnectDatabase;
import com.test.database.InitiliazeRunProperties;
import com.test.database.ReadConfProp;
import com.utilities.PropConfigurator;
import com.utilities.QALogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.testng.IExecutionListener;

/*
 * This class Stores the handle of the file which is getting created based on the database
 * this is coming from the properties file.
 * this also Creates the BufferedWriter BW which will be used by the other methods for writing the test execution results to the file 
*/
public class MyReporter implements IExecutionListener{
	private static final QALogger LOGGER = QALogger.getLogger(TestSuiteListener.class);
	/**
	 * These statics are shared with the listeners and WriteTestStep. They stay null or zero until
	 * onExecutionStart runs, or, for the run IDs, until GenerateTestFailReport.main sets them.
	 */
	public static File f;
	public static BufferedWriter bw; 
	public static int Product_gid;
	public static int Run_no;
	public static int Execution_ID;
	/**
	 * TestNG calls this once before any suite. It sets bw and the run IDs that the suite and
	 * method listeners use.
	 */
	public void onExecutionStart() {	
		PropConfigurator.configure();
		ReadConfProp readconfprop=new ReadConfProp();
		String ProductName=readconfprop.getProperty("ProductName");
		String ProductVersion=readconfprop.getProperty("ProductVersion");
		String BuildNumber=readconfprop.getProperty("BuildNumber");
		String ExecutionDB=readconfprop.getProperty("ExecutionResultsDB");
		try {
			//Creating empty file for writing the test execution result
			f=new CreateFolder().createfoler("c:/execution.txt");
			//Checking connection for writing to sqlite or mysql     
			if(ExecutionDB.equals("SQLite"))
			{
				// Any ExecutionDB value other than "SQLite" selects MySQL. A missing property
				// throws NullPointerException at the equals check.
				ConnectDatabase.OpenConnection();
			}
			else{
				ConnectDatabase.openConnectionmySQL();
			}
			//Intializing unique testsuite related all properties
			InitiliazeRunProperties runprop=new InitiliazeRunProperties();
			// The order matters here, because the run number and the execution ID are both looked
			// up by the product GID.
			Product_gid=runprop.getProductInfo(ProductName, BuildNumber, ProductVersion);
			Run_no=runprop.getLastRun(Product_gid, BuildNumber);
			Execution_ID=runprop.getExecutionID(Product_gid, BuildNumber);
			
			// FileWriter truncates the file, so each execution starts the log afresh.
			bw=new BufferedWriter(new FileWriter(f));
			System.out.println("File Handle Created ");
			LOGGER.info("File Handle Created ");
			bw.write("\n");
			LOGGER.info("\n");
			bw.write("*****************************");
			LOGGER.info("*****************************");
			bw.write("Started Execution of Suites");
			LOGGER.info("Started Execution of Suites");
			bw.write("*****************************");
			LOGGER.info("*****************************");
			bw.write("\n");
			LOGGER.info("\n");
			
			
			
			
		} catch (IOException e) {
			// After a failure bw may still be null, and every later listener write then throws
			// NullPointerException.
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {			
			Logger.getLogger(MyReporter.class.getName()).log(Level.SEVERE, null, e);
		}
	
	}
	public void onExecutionFinish() {
		PropConfigurator.configure();
		try {
			bw.write("\n");
			LOGGER.info("\n");
			bw.write("*****************************");
			LOGGER.info("*****************************");
			bw.write("End of Execution of Suites");
			LOGGER.info("End of Execution of Suites");
			bw.write("*****************************");
			LOGGER.info("*****************************");
			bw.write("\n");
			LOGGER.info("\n");
			// Closing flushes the log and releases the file at the end of the run.
			bw.close();
		} catch (IOException e) {
			System.out.println("**** exception in closing");
			e.printStackTrace();
		}
	}
	public static void main(String s[]){
		MyReporter m=new MyReporter();
		// This runs only the start hook, so the buffered header is never flushed.
		m.onExecutionStart();
	}
	}

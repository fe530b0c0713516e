package com.test;

import com.utilities.PropConfigurator;
import com.utilities.QALogger;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.testng.ISuite;
import org.testng.ISuiteListener;

public class TestSuiteListener  implements ISuiteListener{
	private static final QALogger LOGGER = QALogger.getLogger(TestSuiteListener.class);

	/**
	 * TestMethodListener stores this as FUNCTIONALITY, and it is empty between suites.
	 */
	public static String suitName="";
	/**
	 * Writes go to MyReporter.bw, which onExecutionStart must open first. A null bw throws
	 * NullPointerException, which this catch does not handle.
	 */
	public void onStart(ISuite Suite) {
		PropConfigurator.configure();
		try {
			suitName=Suite.getName();
			System.out.println("Start Of Execution(Suite ****)->"+Suite.getName());
		LOGGER.debugBanner('*', "Starting Suite"+Suite.getName());
			MyReporter.bw.write("\n");
			LOGGER.info("\n");
			MyReporter.bw.write("********************************");
			LOGGER.info("********************************");
			MyReporter.bw.write("Suite started Successfully"+Suite.getName());
			LOGGER.info("Suite started Successfully"+Suite.getName());
			LOGGER.debugBanner('*', "Suite started Successfully"+Suite.getName());
			MyReporter.bw.write("********************************");
			LOGGER.info("********************************");
			MyReporter.bw.write("\n");
			LOGGER.info("\n");
		} catch (IOException ex) {
		    Logger.getLogger(TestSuiteListener.class.getName()
		            ).log(Level.SEVERE, null, ex);
		}
		
	}
	public void onFinish(ISuite Suite) {	
		PropConfigurator.configure();
		 if (LOGGER.isTraceEnabled())
			    {
			        LOGGER.trace("Suite Finished %s!", Suite.getName());
			    }
		try {
				MyReporter.bw.write("\n");
				LOGGER.info("\n");
				MyReporter.bw.write("********************************");
				LOGGER.info("********************************");
				MyReporter.bw.write("Suite Finished Successfully"+Suite.getName());
				LOGGER.info("Suite Finished Successfully"+Suite.getName());
				MyReporter.bw.write("********************************");
				LOGGER.info("********************************");
				MyReporter.bw.write("\n");
				LOGGER.info("\n");
			// Cleared so that a case starting outside a suite does not inherit this suite's name.
			suitName="";
			} catch (IOException e) {
			
			e.printStackTrace();
		}
	}
	
}

package com.test;

import com.utilities.QALogger;

public class Test {
	private static final QALogger LOGGER = QALogger.getLogger(Test.class);
/**
 * Emits one info line and one error line to exercise the logger setup.
 */
public static void main(String[] args) {
	LOGGER.info("This is info");
	LOGGER.error("This is error");
}
}

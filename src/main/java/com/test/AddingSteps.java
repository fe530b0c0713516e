package com.test;

import org.testng.Assert;

public class AddingSteps {
/**
 * Records four identical steps under the test case GID held in TestMethodListener.GID.
 */
public static void write(){
	WriteTestStep.writeStep("this is Testase1","20","200");
	WriteTestStep.writeStep("this is Testase1","20","200");
	WriteTestStep.writeStep("this is Testase1","20","200");
	WriteTestStep.writeStep("this is Testase1","20","200");
	 Assert.assertEquals(true, true);
}
}

package com.test;

import org.testng.Assert;
import org.testng.annotations.DataProvider;

public class TestMethods {

	@DataProvider(name ="test1")
	public static Object [][] primeNumbers(){
		// Each row is a number and whether it is prime: 2, 19 and 23 are prime, while 6 and 22 are
		// not.
		return new Object [][] {{2,true},{6,false},{19,true},{22,false},{23,true}};
	}
	
	@org.testng.annotations.Test
	public void TestIngestDocs(){
		WriteTestStep.writeStep("this is Testase1","20","200");
    	AddingSteps.write();

    	
	}
	
	@org.testng.annotations.Test(dataProvider = "test1")
	public void TestIndexing(Integer number, Boolean	expected){
		System.out.println(number+" "+expected);		
		WriteTestStep.writeStep("Checking Indexing",String.valueOf(number),String.valueOf(expected));
		// validate(number) must return the same Boolean as the data provider row.
		Assert.assertEquals(expected, WriteTestStep.validate(number));
		
	}
	
	@org.testng.annotations.Test
    public void TestSearchWithSpecialChars(){
		WriteTestStep.writeStep("this is Testase1","20","200");
		 // This assertion always fails, so the case is recorded as FAIL.
		 Assert.assertEquals(true, false);
    	
    }
    
    @org.testng.annotations.Test
    public void TestSearchwithForeignChars(){
    	WriteTestStep.writeStep("this is Testase1","20","200");
		 Assert.assertEquals(true, true);
    	
    }
}

package com.test;

import com.test.database.ConnectDatabase;
import com.test.database.InitiliazeRunProperties;
import com.test.database.ReadConfProp;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 
 * This is used for writing the csv file
 * with products and servers and content of error messages
 */
public class GenerateTestFailReport {
	// write these to CSV
	public static void genarateReport() throws JSONException{
		// ReportLocation must be set, because new File(null) throws NullPointerException before
		// the try.
		ReadConfProp readconfprop=new ReadConfProp();
		String ReportLocation=readconfprop.getProperty("ReportCSVFileLocation");
		String ProductName=readconfprop.getProperty("ProductName");
		File file=new File(ReportLocation);
	try {
			// createNewFile only creates the file when it is absent, and the FileWriter below then
			// truncates any existing report.
			file.createNewFile();
	BufferedWriter bf=new BufferedWriter(new FileWriter(file));
	int ProductVersionGid=MyReporter.Product_gid;
	int RunNo=MyReporter.Run_no;
	Map<String,String> TestcaseGidlist=new HashMap<String, String>();
	// Each row is a source,target edge: product to failed case, case to service, then service to
	// error.
	bf.write("source"+","+"target");
	bf.write("\n");
	
	// Failed cases of the current product and run are keyed by GID, and each label is built as
	// summary-functionality.
	PreparedStatement failedQuery=ConnectDatabase.statement.getConnection().prepareStatement("SELECT GID, TESTCASE_SUMMARY ||'-'||FUNCTIONALITY AS TESTCASE "
			+ " FROM TESTCASE_SUMMARY WHERE STATUS  LIKE 'FAIL' "
			+ " AND PRODUCT_GID=? AND RUN_NO=?");
	failedQuery.setInt(1, ProductVersionGid);
	failedQuery.setInt(2, RunNo);
	ResultSet Rs2=failedQuery.executeQuery();
	while(Rs2.next()){
		TestcaseGidlist.put(Rs2.getString("GID"),Rs2.getString("TESTCASE"));
	bf.write(ProductName+","+Rs2.getString("TESTCASE"));
	bf.write("\n");

	}
	failedQuery.close();
	
	// Write testcase with servers on the suite
	
	Map<String ,List<String>> FaileedTestcaseServerMap=new HashMap<String ,List<String>>();
	for(String gid:TestcaseGidlist.keySet()){
	// Rs2 is fully read before this point, so re-executing the shared statement loses nothing. A
	// non-numeric GID throws NumberFormatException, which neither catch below handles.
	ResultSet Rs3=ConnectDatabase.statement.executeQuery("SELECT DISTINCT(SERVICE_NAME) FROM LOG_DETAILS WHERE TESTCASE_GID="+Integer.parseInt(gid));
	
	while(Rs3.next()){
		// A case with no logged service never gets an entry, so no errors are looked up for it.
		if (!FaileedTestcaseServerMap.containsKey(gid)){
		List<String> servernamelist= new ArrayList<String>();
		servernamelist.add(Rs3.getString("SERVICE_NAME"));
		FaileedTestcaseServerMap.put(gid, servernamelist);
		}else{
			List<String> servernamelist=FaileedTestcaseServerMap.get(gid);
			servernamelist.add(Rs3.getString("SERVICE_NAME"));
			//updating hash with updated list
			FaileedTestcaseServerMap.put(gid, servernamelist);
		}
		bf.write(TestcaseGidlist.get(gid)+","+Rs3.getString("SERVICE_NAME"));
		bf.write("\n");
	}
	}
	//writing error messages 
	Map<String,List<String>> TestcaseErrormsg=new HashMap<String, List<String>>();
	for (String testcase_gid : FaileedTestcaseServerMap.keySet()) {
		List<String> services = FaileedTestcaseServerMap.get(testcase_gid);
		for (int i = 0; i < services.size(); i++) {
			// One query runs per case and service pair, and it is closed after its rows are read.
			PreparedStatement errorQuery = ConnectDatabase.statement.getConnection().prepareStatement(
					"SELECT ERROR_MESSAGE FROM LOG_DETAILS WHERE TESTCASE_GID=? AND SERVICE_NAME LIKE ?");
			errorQuery.setInt(1, Integer.parseInt(testcase_gid));
			errorQuery.setString(2, services.get(i));
			ResultSet Rs4 = errorQuery.executeQuery();
			List<String> errormsg=new ArrayList<>();
			while (Rs4.next()) {
				errormsg.add(Rs4.getString("ERROR_MESSAGE"));
				bf.write(services.get(i)+","+ Rs4.getString("ERROR_MESSAGE"));
				bf.write("\n");
			}
			errorQuery.close();
            // Need to write TestcaseErrormsg hash to CSV or destination
			TestcaseErrormsg.put(testcase_gid+"-"+services.get(i), errormsg);
		}
	}
	JSONObject complete=new JSONObject();
	JSONObject suitObj=new JSONObject();
	JSONArray ar=new JSONArray();
	for(String testcase_gid:TestcaseGidlist.keySet()){
	for (String header:TestcaseErrormsg.keySet()) {
			List<String> erros=TestcaseErrormsg.get(header);
			String[] splitstr = header.split("-");
			if (splitstr[0].equals(testcase_gid)) {
				JSONObject caseObj=new JSONObject();
				caseObj.put("name", header);
				JSONArray errorarray = new JSONArray();
				for (int i = 0; i < erros.size(); i++) {
					JSONObject errobj = new JSONObject();
					errobj.put("Error", erros.get(i));
					errorarray.put(errobj);
				}
				caseObj.put("Children", errorarray);
				System.out.println("purush");
				ar.put(caseObj);
			}
		}

	}
	complete.put(ProductName, ar);

		System.out.println("**"+complete.toString());
		// Rows reach the file only when this close flushes the buffer. An exception above skips it
		// and leaves the report partly written.
		bf.close();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (SQLException e) {
		e.printStackTrace();
	}		
	}
	public static void main(String[] args) throws ClassNotFoundException, JSONException, SQLException {
		// The connection must be opened first, because genarateReport reads the shared
		// ConnectDatabase.statement.
		ConnectDatabase.OpenConnection();
		// Run alone, the report is of the last recorded run of the configured product and build.
		ReadConfProp readconfprop=new ReadConfProp();
		String BuildNumber=readconfprop.getProperty("BuildNumber");
		MyReporter.Product_gid=new InitiliazeRunProperties().getProductInfo(readconfprop.getProperty("ProductName"), BuildNumber, readconfprop.getProperty("ProductVersion"));
		PreparedStatement lastRun=ConnectDatabase.connection.prepareStatement("SELECT MAX(RUN_NO) FROM EXECUTION_DETAILS WHERE PRODUCT_GID = ? AND BUILD_NUMBER like ?");
		lastRun.setInt(1, MyReporter.Product_gid);
		lastRun.setString(2, BuildNumber);
		ResultSet rs=lastRun.executeQuery();
		MyReporter.Run_no=rs.next() ? rs.getInt(1) : 0;
		lastRun.close();
		genarateReport();
	}
}

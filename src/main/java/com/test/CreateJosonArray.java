package com.test;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prints a nested tree: Aspen, then Testcase1, then IngestServer, then three one-key leaves.
 */
public class CreateJosonArray {
	public static void main(String[] args) throws JSONException {
		JSONArray leaves=new JSONArray();
		JSONObject server=new JSONObject();
		for(int i=0;i<3;i++){
			JSONObject leaf=new JSONObject();
			// For i=0..2 this gives the leaves name0:vlue0, name1:vlue1 and name2:vlue2.
			leaf.put("name"+i, "vlue"+i);
			leaves.put(leaf);
		}
		
		server.put("name", "IngestServer");
		server.put("Children", leaves);
		
		
		
		JSONObject testcase=new JSONObject();
		JSONArray servers=new JSONArray();
		testcase.put("name","Testcase1");
		
		servers.put(server);
		testcase.put("Children", servers);
		JSONObject product=new JSONObject();
		JSONArray testcases=new JSONArray();
		product.put("name", "Aspen");
		testcases.put(testcase);
		product.put("children",testcases);
		
		System.out.println("Strig"+product.toString());
		
	}		
}

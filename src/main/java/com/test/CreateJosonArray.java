package com.test;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prints a nested tree: Aspen, then Testcase1, then IngestServer, then three one-key leaves.
 */
public class CreateJosonArray {
	public static void main(String[] args) throws JSONException {
		JSONArray j1=new JSONArray();
		JSONObject o1=new JSONObject();
		for(int i=0;i<3;i++){
			JSONObject co=new JSONObject();
			// For i=0..2 this gives the leaves name0:vlue0, name1:vlue1 and name2:vlue2.
			co.put("name"+i, "vlue"+i);
			j1.put(co);
		}
		
		o1.put("name", "IngestServer");
		o1.put("Children", j1);
		
		
		
		JSONObject oo=new JSONObject();
		JSONArray j2=new JSONArray();
		oo.put("name","Testcase1");
		
		j2.put(o1);
		oo.put("Children", j2);
		JSONObject finaljason=new JSONObject();
		JSONArray fj=new JSONArray();
		finaljason.put("name", "Aspen");
		fj.put(oo);
		finaljason.put("children",fj);
		
		System.out.println("Strig"+finaljason.toString());
		
	}		
}

/*
 * Picks the later of two log timestamps.
 */
package com.test.hivedb;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FindLatestEvent {

	/**
	 * Strips brackets and the word ERROR from both strings, parses them as yyyy-MM-dd HH:mm:ss,
	 * and returns the later cleaned string, or d1 on a tie. Unparseable input throws
	 * ParseException.
	 */
	public static String findlatestEvent(String d1, String d2) throws ParseException {

		String latestEvent = "";
		d1 =d1.replace("]", "");
		d1 =d1.replace("[", "");
		d1=d1.replace("ERROR", "");
		d2 =d2.replace("]", "");
		d2 =d2.replace("[", "");
		d2=d2.replace("ERROR", "");
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date1 = formatter.parse(d1);
		Date date2 = formatter.parse(d2);

		if (date1.compareTo(date2) > 0) {
			System.out.println("date1 is after ");
			latestEvent = d1;
		} 

		
		if (date1.compareTo(date2) < 0) {
			latestEvent = d2;
		} 
		if (date1.compareTo(date2) == 0) {
			latestEvent = d1;
		} 
		
		return latestEvent;
	}

}

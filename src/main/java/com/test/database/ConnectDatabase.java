/*
 * Opens a JDBC connection, to SQLite or MySQL, and publishes it through static fields that the
 * other classes read directly. One of the open methods must therefore run before any query.
 */
package com.test.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class ConnectDatabase {

	public static Connection connection =null;

	public static Statement statement;

	public static Statement prepareStatement;

	/**
	 * Loads the SQLite driver and uses the DB_Location property as the database file path. It
	 * gives the shared statement a 30-second query timeout.
	 */
	public static void OpenConnection() throws ClassNotFoundException {

		Statement statement1=null;

		ReadConfProp configuration = new ReadConfProp();
		
		Class.forName("org.sqlite.JDBC");

		Connection c = null;

		try {
			c = DriverManager.getConnection("jdbc:sqlite:"+configuration.getProperty("DB_Location"));
			statement1 = c.createStatement();
			
						
			statement1.setQueryTimeout(30);
			statement = statement1;
			connection = c;

		} catch (SQLException e1) {
			// On failure both fields are reset to null, so later users fail on first access.
			statement = null;
			connection = null;
			e1.printStackTrace();
		}

	}
	
	// connect to MySQL database
	public static void openConnectionmySQL(){
		try {
			Class.forName("com.mysql.jdbc.Driver");
			connection = DriverManager.getConnection(new ReadConfProp().getProperty("MySQL_URL"),"DB_USER", "DB_PASSWORD");
			statement = connection.createStatement();
			
		
		} catch (Exception e) {
			System.out.println(e);
		} 
	}


}

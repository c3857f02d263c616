package com.brisano.general;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * A new JDBC connection to the database of the settings db.url, db.user and db.password; the
 * caller closes it. There is one database, so the pool names select nothing.
 */
public class BrisanoConnection {

	static{
		try{
			Class.forName("org.postgresql.Driver");
		}catch(ClassNotFoundException e){
			BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,"BrisanoConnection","static",e.getMessage(),e);
		}
	}

	public static Connection getConnection() throws SQLException{
		return DriverManager.getConnection(EbeeConstantsF.get("db.url",null),EbeeConstantsF.get("db.user",null),EbeeConstantsF.get("db.password",null));
	}

	public static Connection getReadConnection() throws SQLException{
		return getConnection();
	}

	public static Connection getReadConnection(String pool) throws SQLException{
		return getConnection();
	}

	public static Connection getWriteConnection(String pool) throws SQLException{
		return getConnection();
	}
}

/*
 * Loads one user's profile, organisation and login details into a map for the email templates.
 * getData runs a single prepared query by user id on a read connection and copies each column into
 * a HashMap under the column's label. Every null column becomes an empty string, and the stored
 * password is decrypted before it is put in the map. A null id, no matching row or any exception
 * yields null, which the templates treat as an empty body.
 */
package com.brisano.general.templates;

import com.brisano.general.BrisanoConnection;
import com.brisano.general.BrisanoLogger;
import com.brisano.general.StringEncrypter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

public class TemplatesDB {
	static final String CLASS_NAME="TemplatesDB";
	
	/**
	 * Joins user_profile, mgr_profile and authentication on user_id and org_unit on unit_id. The
	 * account column is the package name taken by a subquery from accountpkg_type on the unit's
	 * package code. The single parameter is the user id.
	 */
	public static final String GET_USER_DATA="select c.login_name,c.password, a.first_name,a.last_name,a.email,a.phone," +
												"b.org_add,b.org_addr,b.city as city,b.state as state, "+
												" b.country as country,b.zip as zip,d.unit_name," +
												"(select accname from  accountpkg_type where acc_code= d.unitpkg_type)  as account" +
												" from  user_profile as a, mgr_profile as b,   authentication as c, org_unit as d "+
												" where a.user_id=b.user_id and a.user_id=c.user_id " +
												" and c.unit_id=d.unit_id and a.user_id=?";
	
	
	public static HashMap getData(String userId){
	  HashMap map=null;
	  Connection connection=null;
	  PreparedStatement preparedStatement=null;
	  
	  // A null id skips all database work, and the method returns the initial null.
	  if(null!=userId){
		  try{		  
			  connection=BrisanoConnection.getReadConnection();		       
		      preparedStatement=connection.prepareStatement(GET_USER_DATA);
		      preparedStatement.setString(1,userId);
		       
		       ResultSet resultSet=preparedStatement.executeQuery();

			   // Only the first matching row is read. If there is none, map stays null and the
			   // caller gets null instead of an empty map.
			   if(resultSet.next()){
				   map=new  HashMap();
			       // Every column is turned into a non-null string, so the templates never see
			       // null values, only empty text.
			       map.put("login_name",resultSet.getString("login_name")==null?"":resultSet.getString("login_name"));		
			       
			       // Decryption uses a new StringEncrypter built with the "DES" argument for each
			       // call. A null stored password is passed in as an empty string.
			       StringEncrypter dc=new StringEncrypter("DES");
			       map.put("password",dc.decrypt(resultSet.getString("password")==null?"":resultSet.getString("password")));		
			       map.put("first_name",resultSet.getString("first_name")==null?"":resultSet.getString("first_name"));
			       map.put("last_name", resultSet.getString("last_name")==null?"":resultSet.getString("last_name"));		      
			       map.put("email", resultSet.getString("email")==null?"":resultSet.getString("email"));
			       map.put("phone",resultSet.getString("phone")==null?"":resultSet.getString("phone"));		      
			       map.put("org_add",resultSet.getString("org_add")==null?"":resultSet.getString("org_add"));
			       map.put("org_addr",resultSet.getString("org_addr")==null?"":resultSet.getString("org_addr"));
			       map.put("city",resultSet.getString("city")==null?"":resultSet.getString("city"));			      
			       map.put("state",resultSet.getString("state")==null?"":resultSet.getString("state"));
			       map.put("country",resultSet.getString("country")==null?"":resultSet.getString("country"));
			       map.put("zip",resultSet.getString("zip")==null?"":resultSet.getString("zip"));
			      
			       map.put("unit_name",resultSet.getString("unit_name")==null?"":resultSet.getString("unit_name"));
			       map.put("account",resultSet.getString("account")==null?"":resultSet.getString("account"));
		      }
			   // Closing here and then setting the references to null keeps the finally block from
			   // closing the statement and connection a second time on success.
			   resultSet.close();
			   preparedStatement.close();
			   preparedStatement=null;
			   connection.close();
			   connection=null;
			  }catch(Exception exception){
			  // Any failure, including a decrypt error, throws away a partly filled map, so
			  // callers get either a complete map or null.
			  map=null;
		      BrisanoLogger.logException("com.brisano.exception"
	                 , BrisanoLogger.ERROR, TemplatesDB.CLASS_NAME , "getData()" 
	                 , exception.getMessage() ,exception);
	     } finally {
	    	 // Closes whatever is still open after a failure. Errors during close are ignored, so
	    	 // they never replace the null result.
	    	 try{
	    	 if(preparedStatement != null){  preparedStatement.close();}
	    	 if(connection != null)connection.close();
	    	 } catch(Exception exp){}
	    }
	  }
		 return map;		   
	  
  }
	

}

/*
 * Reads and writes per-user name/value preferences in the member_preference table. Names are
 * matched with SQL LIKE, so a pattern ending in % selects or deletes a whole group of names.
 * Updates replace preferences by first deleting the matching rows and then inserting the new
 * entries on the same write connection. Database errors are logged through BrisanoLogger rather
 * than thrown.
 */
package com.brisano.general;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PreferencesDB
{ static final String CLASS_NAME = "com.brisano.general.PreferencesDB";
  public static String PREF_QUERY = "select pref_value,pref_name from member_preference where user_id=?  and pref_name like ?";

     public static String PREF_QUERY_DELETE = "delete from member_preference where user_id=?  and pref_name like ?";
	 public static String PREF_QUERY_INSERT = "insert into member_preference(user_id,pref_name,pref_value) values(?,?,?)";
/**
 * Returns the value DbUtil.getVal gives for the user and name pattern, or defaultval when that is
 * null.
 */
public static String getPref(String user_id,String name,String defaultval)
{
String value=DbUtil.getVal(PREF_QUERY,new String[]{user_id,name});
if(value==null)
	value=defaultval;
return value;

}
 /**
  * Collects every matching row into a map from pref_name to pref_value. On an exception the error
  * is logged, and the map holds whatever rows were read before it, possibly none.
  */
 public static Map getUserPref(String user_id,String name) {
     String methodName="getUserPref(";
	 Map map=new HashMap();
	 Connection con=null;
	 PreparedStatement psmt=null;
     try {
		 con=BrisanoConnection.getReadConnection("general");
         psmt=con.prepareStatement(PREF_QUERY);
         psmt .setString( 1, user_id);
		 psmt .setString( 2, name);

         ResultSet  rs=psmt.executeQuery();
		 if(rs.next()){
		  do
		  {
			map.put(rs.getString("pref_name"),rs.getString("pref_value"));
		  }while(rs.next());
		 }
         rs.close();
          // Closing and nulling here keeps the finally block from closing the statement and
          // connection a second time.
          psmt.close();psmt=null;
		  con.close();con=null;
     }catch(Exception e){
         BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,CLASS_NAME,methodName,e.getMessage(),e);
	 }finally{
		 try{
			 if(psmt!=null)psmt.close();
			 if(con!=null)con.close();
		 } catch (Exception e) { }
	 }

	return map;
 }

 /**
  * Deletes all of the user's rows that match name, then inserts one row per map entry using the
  * toString of each key and value. A null map does nothing. A null key or value throws inside the
  * loop, which is logged and stops the remaining inserts.
  */
 public static void updatePref(String user_id,Map map,String name) {
  if(map!=null){
 String methodName = "updatePref(";
 Connection con = null;
 PreparedStatement psmt = null;
 try {
	 con = BrisanoConnection.getWriteConnection("nuser");
     psmt = con.prepareStatement(PREF_QUERY_DELETE);
	 psmt.setString(1,user_id);psmt.setString(2,name);
	 psmt.executeUpdate();
	 psmt.close();psmt=null;
     psmt = con.prepareStatement(PREF_QUERY_INSERT);

	for(Iterator it=map.entrySet().iterator();it.hasNext();)
	{

	Map.Entry me=(Map.Entry)it.next();
	String key=me.getKey().toString();
	String value=me.getValue().toString();
	psmt.setString(1,user_id);
	psmt.setString(2,key);
	psmt.setString(3,value);
	psmt.executeUpdate();



	}
	 psmt.close();psmt=null;
	 con.close();con=null;
  }catch(Exception e){
     BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,CLASS_NAME,methodName,e.getMessage(),e);
 }finally{
         try{
             if(psmt!=null)psmt.close();
             if(con!=null)con.close();
         } catch (Exception e) { }
     }

 }

 }

  /**
   * Does nothing when newpref is null; delmap is passed on without a check.
   */
  public static void updatePreferences(String userid,Map newpref,Map delmap) {

 if(newpref!=null){
	 insertPrefs(userid,newpref,delmap);
 }


 }


 /**
  * First deletes, for each delmap entry with a non-null value, the rows whose name matches that
  * key. Then it inserts each newpref entry with a non-null value, and that value must be a String.
  * A null delmap fails before any insert, and the failure is only logged.
  */
 private static  void insertPrefs(String userid,Map newpref,Map delmap) {

 String PREF_QUERY_INSERT_new = "insert into member_preference(user_id,pref_name,pref_value) values(?,?,?)";
 String PREF_QUERY_DELETE_new="delete from member_preference where user_id=? and pref_name like ?";
 Connection con = null;
 PreparedStatement psmt = null;
 try {
     con = BrisanoConnection.getWriteConnection("alertmanagement");
     psmt = con.prepareStatement(PREF_QUERY_DELETE_new);
	 for(Iterator it = delmap.entrySet().iterator();it.hasNext();)
	 {

	 Map.Entry me=(Map.Entry)it.next();
	 String key=me.getKey().toString();

	 if(me.getValue()==null) continue;

	 psmt.setString(1,userid);psmt.setString(2,key);
	 psmt.executeUpdate();
	 }

	 psmt.close();psmt=null;
	 psmt = con.prepareStatement(PREF_QUERY_INSERT_new);

		for(Iterator it=newpref.entrySet().iterator();it.hasNext();)
		{

			Map.Entry me=(Map.Entry)it.next();
			String key=me.getKey().toString();

			if(me.getValue()==null) continue;

			psmt.setString(1,userid);
			psmt.setString(2,key);
			psmt.setString(3,(String)me.getValue());
			psmt.executeUpdate();

		}


	  psmt.close();psmt=null;
	  con.close();con=null;
	}catch(Exception e){
		BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,CLASS_NAME,"updatePreferences(String userid,Map newpref,Map delmap)",e.getMessage(),e);
	}finally{
		try{
			if(psmt!=null)psmt.close();
			if(con!=null)con.close();
		} catch (Exception e) { }
	}

 }

}

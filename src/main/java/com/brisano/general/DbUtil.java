package com.brisano.general;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

public class DbUtil {

	static final String CLASS_NAME="com.brisano.general.DbUtil";

	/**
	 * The first column of the first row, or null when there is no row or column or the query fails.
	 */
	public static String getVal(String query,String[] params){
		DBManager dbm=new DBManager();
		StatusObj so=dbm.executeSelectQuery(query,params);
		if(so.getCount()==0 || dbm.getColumnNames().length==0) return null;
		return dbm.getValue(0,dbm.getColumnNames()[0],null);
	}

	/**
	 * The first column of every row.
	 */
	public static List getValues(String query,String[] params){
		List values=new ArrayList();
		DBManager dbm=new DBManager();
		StatusObj so=dbm.executeSelectQuery(query,params);
		for(int i=0;i<so.getCount() && dbm.getColumnNames().length>0;i++)
			values.add(dbm.getValue(i,dbm.getColumnNames()[0],null));
		return values;
	}

	/**
	 * The next count values of the sequence.
	 */
	public static String[] getSeqVals(String sequence,int count) throws Exception{
		DBManager dbm=new DBManager();
		StatusObj so=dbm.executeSelectQuery("select nextval(?) as val from generate_series(1,?)",new String[]{sequence,""+count});
		if(!so.getStatus()) throw new Exception(so.getErrorMsg());
		String[] values=new String[so.getCount()];
		for(int i=0;i<values.length;i++)
			values[i]=dbm.getValue(i,"val",null);
		return values;
	}

	/**
	 * Runs an insert, update or delete with its parameters bound as strings; the number of rows
	 * changed, or -1 when it fails.
	 */
	public static int executeUpdate(String query,String[] params){
		Connection con=null;
		PreparedStatement pstmt=null;
		try{
			con=BrisanoConnection.getConnection();
			pstmt=con.prepareStatement(query);
			for(int i=0;params!=null && i<params.length;i++)
				pstmt.setString(i+1,params[i]);
			return pstmt.executeUpdate();
		}catch(Exception e){
			BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,CLASS_NAME,"executeUpdate()",e.getMessage()+" : "+query,e);
			return -1;
		}finally{
			try{
				if(pstmt!=null) pstmt.close();
				if(con!=null) con.close();
			}catch(Exception e){}
		}
	}
}

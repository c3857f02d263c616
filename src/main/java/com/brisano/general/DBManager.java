package com.brisano.general;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a select and keeps its rows, as text, until the next query of the same instance.
 */
public class DBManager {

	static final String CLASS_NAME="com.brisano.general.DBManager";
	private String[] columnNames=new String[0];
	private List rows=new ArrayList();

	/**
	 * Never returns null: status true and count the number of rows, or status false and count 0
	 * when the query fails. The parameters, which may be null, are bound in order as strings.
	 */
	public StatusObj executeSelectQuery(String query,String[] params){
		columnNames=new String[0];
		rows=new ArrayList();
		Connection con=null;
		PreparedStatement pstmt=null;
		try{
			con=BrisanoConnection.getReadConnection();
			pstmt=con.prepareStatement(query);
			for(int i=0;params!=null && i<params.length;i++)
				pstmt.setString(i+1,params[i]);
			ResultSet rs=pstmt.executeQuery();
			ResultSetMetaData md=rs.getMetaData();
			String[] names=new String[md.getColumnCount()];
			for(int i=0;i<names.length;i++)
				names[i]=md.getColumnLabel(i+1);
			while(rs.next()){
				String[] row=new String[names.length];
				for(int i=0;i<names.length;i++)
					row[i]=rs.getString(i+1);
				rows.add(row);
			}
			rs.close();
			columnNames=names;
			return new StatusObj(true,"",null,rows.size());
		}catch(Exception e){
			BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,CLASS_NAME,"executeSelectQuery()",e.getMessage()+" : "+query,e);
			return new StatusObj(false,e.getMessage(),null,0);
		}finally{
			try{
				if(pstmt!=null) pstmt.close();
				if(con!=null) con.close();
			}catch(Exception e){}
		}
	}

	/**
	 * The value of the column in that row, or defaultValue for SQL NULL or a missing row or column.
	 */
	public String getValue(int row,String column,String defaultValue){
		if(row<0 || row>=rows.size()) return defaultValue;
		for(int i=0;i<columnNames.length;i++){
			if(columnNames[i].equals(column)){
				String value=((String[])rows.get(row))[i];
				return value==null?defaultValue:value;
			}
		}
		return defaultValue;
	}

	public String[] getColumnNames(){
		return columnNames;
	}
}

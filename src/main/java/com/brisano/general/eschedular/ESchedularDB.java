/*
 * Static database helpers for the scheduler. One inserts a processed_alerts row stamped with the
 * database's now(), which is the table the classified alert query takes its max(processsed_at)
 * cutoff from. The other lists the distinct unit ids whose email templates have a given purpose.
 */
package com.brisano.general.eschedular;

import com.brisano.general.DbUtil;
import com.brisano.general.BrisanoConnection;
import com.brisano.general.BrisanoLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.Map;

public class ESchedularDB{

	public static final String INSERT_PROCESSED_ALERTS="insert into processed_alerts (process_code,processsed_at,status,message,processsed_by) values (?,now(),?,?,?)";

	static final String GET_UNITIDS_PURPOSE="SELECT distinct(unitid) FROM EMAIL_TEMPLATES WHERE purpose=?";
	 static final String CLASS_NAME="com.brisano.general.eschedular.ESchedularDB";

	 /**
	  * Reads the keys process_code, status, message and processsed_by; an absent key or null value
	  * is bound as SQL null. Returns the row count from executeUpdate, or 0 when any step throws,
	  * since the exception is only logged.
	  */
	 public static int insertProcessEntry(Map processEntry){
		Connection con=null;
		PreparedStatement pstmt=null;
		int res=0;
		try{
			con=BrisanoConnection.getConnection();
			pstmt = con.prepareStatement(INSERT_PROCESSED_ALERTS);
			pstmt.setString(1,(processEntry.get("process_code") ==null)?null:processEntry.get("process_code").toString());
			pstmt.setString(2,(processEntry.get("status") ==null)?null:processEntry.get("status").toString());
			pstmt.setString(3,(processEntry.get("message") ==null)?null:processEntry.get("message").toString());
			pstmt.setString(4,(processEntry.get("processsed_by") ==null)?null:processEntry.get("processsed_by").toString());
			res = pstmt.executeUpdate();
			pstmt.close();
			con.close();
		}catch(Exception e){
		BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,CLASS_NAME,"insertProcessEntry(Map",e.getMessage(),e);
		}finally{
			try{
				if(pstmt!=null) pstmt.close();
				if(con!=null) con.close();
			}catch(Exception e){
				// failures while closing are ignored
			}
		}
		return res;
	}
	public static List getUnitidsForPurpose(String purpose){
		return DbUtil.getValues(GET_UNITIDS_PURPOSE,new String[]{purpose});
	}

}

package com.brisano.authentication;

import com.brisano.general.DBManager;
import com.brisano.general.StatusObj;

import java.util.HashMap;

public class AuthDB {

	static final String GET_USER_BY_URL="select user_id from member_preference where pref_name='pref:myurl' and pref_value=?";
	static final String GET_USER_PROFILE="select * from user_profile where user_id=?";

	/**
	 * The member whose 'pref:myurl' preference is the name, as a map holding "user_id", or null.
	 */
	public HashMap getUserPreferenceInfo(String name){
		return getRow(GET_USER_BY_URL,name);
	}

	/**
	 * The user's user_profile row, or null.
	 */
	public HashMap getUserInfoByUserID(String userid){
		return getRow(GET_USER_PROFILE,userid);
	}

	private HashMap getRow(String query,String param){
		DBManager dbm=new DBManager();
		StatusObj so=dbm.executeSelectQuery(query,new String[]{param});
		if(so.getCount()==0) return null;
		HashMap row=new HashMap();
		String[] cols=dbm.getColumnNames();
		for(int i=0;i<cols.length;i++)
			row.put(cols[i],dbm.getValue(0,cols[i],null));
		return row;
	}
}

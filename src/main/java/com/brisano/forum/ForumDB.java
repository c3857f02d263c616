/*
 * Stores one forum posting from a map of its fields; the msgid comes from the sequence
 * seq_forummessages and postedat from the database clock.
 */
package com.brisano.forum;

import com.brisano.general.DbUtil;
import com.brisano.general.GenUtil;

import java.util.HashMap;

public class ForumDB {

	static final String INSERT_FORUM_MESSAGE="insert into forummessages (msgid,forumid,topicid,parentid,postedby,subject,reply,postedbytype,postedat) values (nextval('seq_forummessages'),?,?,?,?,?,?,?,now())";

	/**
	 * Inserts the posting with a new msgid, posted now; the number of rows inserted.
	 */
	public static int insertDiscForumMsg(HashMap posting){
		// A missing key binds SQL NULL, values are bound as text in the insert's column order, and
		// -1 comes back when the insert fails.
		return DbUtil.executeUpdate(INSERT_FORUM_MESSAGE,new String[]{GenUtil.getHMvalue(posting,"forumid",null),GenUtil.getHMvalue(posting,"topicid",null),
			GenUtil.getHMvalue(posting,"parentid",null),GenUtil.getHMvalue(posting,"postedby",null),GenUtil.getHMvalue(posting,"subject",null),
			GenUtil.getHMvalue(posting,"reply",null),GenUtil.getHMvalue(posting,"postedbytype",null)});
	}
}

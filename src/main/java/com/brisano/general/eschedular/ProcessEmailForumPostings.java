/*
 * Runs as a scheduled timer job for the FORUM process. Each run stamps the shared status object
 * with the run time, asks an EmailRecepient built for "FORUM" for its custom mail list, then
 * records a process entry through ESchedularDB. setTimerTaskStatus must be called before the task
 * runs, because run writes to that status object.
 */
package com.brisano.general.eschedular;

import com.brisano.general.BrisanoLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

 public class ProcessEmailForumPostings extends TimerTask implements MyTimer {


	SimpleDateFormat SDF = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	TimerTaskStatus timertaskstat = null;
	public static String CLASS_NAME = "com.brisano.general.eschedular.ProcessForumPostings";

	public TimerTaskStatus getTimerTaskStatus(){
		return this.timertaskstat;
	}
	/**
	 * Keeps the caller's status object, or a new one when given null, and marks it started now
	 * with status true.
	 */
	public void setTimerTaskStatus(TimerTaskStatus timertaskstat){
		this.timertaskstat = timertaskstat;
			if(this.timertaskstat == null) this.timertaskstat = new TimerTaskStatus();
				this.timertaskstat.setStartDate(Calendar.getInstance().getTime());
				this.timertaskstat.setStatus(true);
	}
	public void run() {
		Date executeTime = Calendar.getInstance().getTime();
		timertaskstat.setLastBlastedAt(executeTime);
		BrisanoLogger .log("com.brisano.main", BrisanoLogger.DEBUG, CLASS_NAME, "run()", "AlertMessageTask run.....", null); 	
		EmailRecepient emr = new EmailRecepient("FORUM");
		emr.getCustomMailList();
		insertProcessEntry(executeTime);
	}

	private void insertProcessEntry(Date executeTime){

		// Row data for ESchedularDB.insertProcessEntry; it reuses the time run already stored as
		// lastBlastedAt, so the status and the logged entry show the same moment.
		Map maplist = new HashMap();
		maplist.put("process_code", "FORUM");
		maplist.put("processsed_at", executeTime);
		maplist.put("status", "B");
		maplist.put("message", "Forum Topic Postings Inserted");
		maplist.put("processsed_by", CLASS_NAME);		
		// The returned count is only logged; a zero or failed insert does not stop the task.
		int inserted=ESchedularDB.insertProcessEntry(maplist);
		BrisanoLogger .log("com.brisano.main", BrisanoLogger.DEBUG, CLASS_NAME, "insertProcessEntry(", "Record inserted after sending mails for alerts="+inserted, null); 	
	}
}

/*
 * Scheduled timer job for the WIKI process, with the same flow as the forum job. Each run records
 * its time on the shared status object, has an EmailRecepient for "WIKI" fetch its custom mail
 * list, and then writes a process entry with ESchedularDB. The status object has to be set through
 * setTimerTaskStatus first, or run fails when it writes to it.
 */
package com.brisano.general.eschedular;

import com.brisano.general.BrisanoLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

public class ProcessEmailWIKIPostings extends TimerTask implements MyTimer {


	SimpleDateFormat SDF = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	TimerTaskStatus timertaskstat = null;
	public static String CLASS_NAME = "com.brisano.general.eschedular.ProcessEmailWIKIPostings";

	public TimerTaskStatus getTimerTaskStatus(){
		return this.timertaskstat;
	}
	/**
	 * A null argument is replaced by a fresh status; either way the start date becomes now and
	 * status becomes true.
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

		EmailRecepient emr = new EmailRecepient("WIKI");
		emr.getCustomMailList();
		insertProcessEntry(executeTime);
	}

	/**
	 * Builds the process-entry row with the WIKI code and the same execute time that run put on
	 * the status.
	 */
	private void insertProcessEntry(Date executeTime){

		Map maplist = new HashMap();
		maplist.put("process_code", "WIKI");
		maplist.put("processsed_at", executeTime);
		maplist.put("status", "B");
		maplist.put("message", "Wiki Attachment Postings Inserted");
		maplist.put("processsed_by", CLASS_NAME);		
		// The inserted count is only written to the debug log and is not checked.
		int inserted=ESchedularDB.insertProcessEntry(maplist);
		BrisanoLogger .log("com.brisano.main", BrisanoLogger.DEBUG, CLASS_NAME, "insertProcessEntry(", "Record inserted after sending mails for alerts="+inserted, null); 	
	}
}

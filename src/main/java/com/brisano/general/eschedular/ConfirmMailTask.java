/*
 * A scheduled task whose status records its start and each run's time, while the mail-stray
 * handling itself lives in BrisanoMail. setTimerTaskStatus must be called before the first run,
 * since run writes to the status.
 */
package com.brisano.general.eschedular;

import com.brisano.general.BrisanoLogger;
import com.brisano.general.BrisanoMail;

import java.util.Calendar;
import java.util.TimerTask;

/**
 * Each run hands the work to BrisanoMail.processEmailStray. Unlike BounceMailTask, it never
 * cancels itself or clears its running flag.
 */
public class ConfirmMailTask  extends TimerTask implements MyTimer{
	TimerTaskStatus timertaskstat=null;
	public static String CLASS_NAME="com.brisano.general.eschedular.ConfirmMailTask";


	public TimerTaskStatus getTimerTaskStatus()
	{
	   return timertaskstat;
	}


	public void setTimerTaskStatus(TimerTaskStatus tsk)
	{
	   timertaskstat=tsk;
	   if(timertaskstat==null) timertaskstat=new TimerTaskStatus();
	   timertaskstat.setStartDate(Calendar.getInstance().getTime());
	   timertaskstat.setStatus(true);
	}


	
	public void run(){
			timertaskstat.setLastBlastedAt(Calendar.getInstance().getTime());
		BrisanoLogger.log("com.brisano.main" , BrisanoLogger.DEBUG, CLASS_NAME,
			"run()",
			"processing emailstray.....",
			null);
		BrisanoMail.processEmailStray();
		

	}

	
}

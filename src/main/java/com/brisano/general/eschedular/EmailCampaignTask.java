/*
 * A TimerTask that, on each run, records the run time, sends campaigns through CampaignDb and then
 * runs the member campaign pass in CustomUserCampaigns.
 */
package com.brisano.general.eschedular;

import com.brisano.general.BrisanoLogger;
import com.brisano.scheduler.CampaignDb;

import java.util.Calendar;
import java.util.TimerTask;

public  class EmailCampaignTask extends TimerTask implements MyTimer{

	TimerTaskStatus timertaskstat=null;
	public static String CLASS_NAME="com.brisano.general.eschedular.EmailCampaignTask";
	public EmailCampaignTask(){

	}
	public TimerTaskStatus getTimerTaskStatus(){
		return timertaskstat;
	}
	/**
	 * run writes to timertaskstat without a null check, so this must be called before the task is
	 * scheduled. A null argument is replaced by a new status.
	 */
	public void setTimerTaskStatus(TimerTaskStatus timertaskstatt){
		timertaskstat=timertaskstatt;
		if(timertaskstat==null){
			timertaskstat=new TimerTaskStatus();
		}
		timertaskstat.setStartDate(Calendar.getInstance().getTime());
		timertaskstat.setStatus(true);
	}
	public void run(){

			timertaskstat.setLastBlastedAt(Calendar.getInstance().getTime());

		  BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,CLASS_NAME,"run()","executing thred",null);
		  CampaignDb db=new CampaignDb("");
		  // A failure in CampaignDb is logged and does not stop the CustomUserCampaigns pass that
		  // follows.
		  try{
		  db.sendMail();
		  }catch(Exception e){BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,CLASS_NAME,"run()",e.getMessage(),e);}

		new CustomUserCampaigns();
	}
}

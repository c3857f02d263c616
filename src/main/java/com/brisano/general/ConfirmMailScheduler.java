/*
 * Starts and stops two java.util.Timer jobs that run MainMailTask and ConfirmMailTask at a fixed
 * rate. Each job is switched on by a flag read through EbeeConstantsF and timed by a configured
 * interval. STATUS guards the combined start and stop, so a second start only reports that the
 * service is running, while the per-timer methods can also be called alone.
 */
package com.brisano.general;

import java.util.Timer;

public class ConfirmMailScheduler {

	/**
	 * Timers kept so the stop methods can cancel them; null means no timer of that kind is held.
	 */
	static Timer confirmMailScheduler=null;
	static Timer MAIN_MAIL_SCHEDULAR=null;
	public static boolean STATUS=false;
	public static String CLASS_NAME="com.brisano.general.ConfirmMailScheduler";
	

	public static void  stopSchedulars ( )
	{
		// Does nothing unless STATUS is true, so timers started directly through the per-timer
		// methods are not cancelled here.
		if(STATUS)
		{
		stopMainMailScheduler();
		stopConfirmMailScheduler();
		STATUS=false;
		}
		
	}

	public static String startSchedulars()
	{
		String status="";
		if(!STATUS)
		{
		startMainMailScheduler();
		startConfirmMailScheduler();
		status="Starting the schedular service .................................Started";
		STATUS=true;
		}
		else
		{
			status="schedular service already started";
		}
		return status;
	}
	public static String reStartSchedulars()
	{
		String status="";
		// Stopping first cancels the old timers and clears STATUS, so the start below creates
		// fresh ones.
		stopSchedulars();
		startSchedulars();
		status="Schedular service Restarted.................................Started";
		
		return status;
	}

	public static void  stopMainMailScheduler ( )
	{
		try
		{
			if(MAIN_MAIL_SCHEDULAR!=null)
			{
				MAIN_MAIL_SCHEDULAR.cancel();
				// A cancelled Timer cannot schedule again, so the field is cleared and the next
				// start builds a new one.
				MAIN_MAIL_SCHEDULAR=null;
			}
		}catch(Exception e)
		{

		}


	}
	public static void  stopConfirmMailScheduler ( )
	{
		try
		{
			if(confirmMailScheduler!=null)
			{
				confirmMailScheduler.cancel();
				confirmMailScheduler=null;
			}
		}catch(Exception e)
		{

		}


	}
	public static void startMainMailScheduler()
	{
		if(EbeeConstantsF.get("mailmain.scheduler.start","true").equalsIgnoreCase("true"))
		{
		int timePeriod=600000;// 10 min
		try{
		timePeriod=Integer.parseInt(EbeeConstantsF.get("mailmain.scheduler.timeperiod","600000"));
		
		// A value that fails to parse keeps the 600000 default; one below 60000, such as 30000, is
		// also replaced by 600000.
		if(timePeriod<60000)
			timePeriod=600000;
		}catch(Exception pe){}

		MAIN_MAIL_SCHEDULAR= new Timer();

		// The first run comes after 180000 ms, three minutes, then every timePeriod ms.
		MAIN_MAIL_SCHEDULAR.scheduleAtFixedRate(new MainMailTask(), 180000,timePeriod );
		}
		else
		{
			stopMainMailScheduler();
		}
	}

	public static void startConfirmMailScheduler()
	{
		if(EbeeConstantsF.get("confirmmail.scheduler.start","true").equalsIgnoreCase("true"))
		{
			
			int timePeriod=600000;// 10 min
			try{
			timePeriod=Integer.parseInt(EbeeConstantsF.get("confirmmail.scheduler.timeperiod","600000"));
			
			if(timePeriod<60000)

			{
				BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG ,CLASS_NAME,"CONFIRM SCHEDULAR START","scheduled interval is less than 1 minute. please set to more than value of 60000. default is setted for 10 min." ,null );
				BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG ,CLASS_NAME,"CONFIRM SCHEDULAR START","schinterval="+timePeriod ,null );
				timePeriod=600000;
			}
			}catch(Exception pe){


				BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG ,CLASS_NAME,"CONFIRM SCHEDULAR START","please specify the correct value for fixed rate inteval" ,null );
			}
			
			confirmMailScheduler=new Timer();		
				confirmMailScheduler.scheduleAtFixedRate(new ConfirmMailTask(), 180000,timePeriod  );
			}
			else
			{
				BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG ,CLASS_NAME,"CONFIRM SCHEDULAR START","confirmmail.scheduler.start NOT SETTED" ,null );
				stopConfirmMailScheduler();
		}
	}

	public static void main(String[] args)
	{

		// Bypasses STATUS, cancelling and restarting only the confirm timer.
		stopConfirmMailScheduler();

		startConfirmMailScheduler();


	}


}

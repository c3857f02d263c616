package com.brisano.util;

import com.brisano.general.BrisanoLogger;
import com.brisano.general.ConfirmMailScheduler;
import com.brisano.general.EbeeConstantsF;
import com.brisano.general.GenUtil;
import com.brisano.general.eschedular.BrisanoMainSch;
import com.brisano.general.eschedular.TimerTaskStatus;

import java.util.Timer;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class MasterInit implements ServletContextListener{

	static final String SERVER=EbeeConstantsF.get("masterinit.server","192.168.1.50:8080");
	static final String URLArray[] = new String[] {
			"http://"+SERVER+"/portal/survey/touch",
			"http://"+SERVER+"/portal/polls/touch",
			"http://"+SERVER+"/portal/lists/touch",
			"http://"+SERVER+"/portal/campaign/touch",
			"http://"+SERVER+"/portal/scheduling/touch",
			"http://"+SERVER+"/portal/clubs/touch",

							};
	// the timers of init, cancelled with the application
	static final Timer TIMERS[] = new Timer[URLArray.length];




public static String processData(String urStr){
	// Fixed at 10000, so the check below always passes and the timeout is always set.
	int timeout=10000;
    CoreConnector connector = new CoreConnector(urStr.trim());
        if ( timeout > 0 )
        connector.setTimeout(timeout);
    return  connector.MGet();
}
/**
 * Each call starts new non-daemon timers, so a second call doubles the requests. The timers of the
 * last call run until contextDestroyed cancels them.
 */
public static void init() {
  int i;
  // one timer per URL, fired immediately and then every minute
  for(i=0; i < URLArray.length; i++)
	  (TIMERS[i]=new Timer()).schedule(new MyTask(URLArray[i]),0,60000);
}

/**
 * Starts the schedulers with the application: the URL touches, ConfirmMailScheduler and each task
 * named in the setting eschedular.tasks.
 */
public void contextInitialized(ServletContextEvent sce) {
  init();
  ConfirmMailScheduler.startSchedulars();
  String[] tasks=GenUtil.strToArrayStr(EbeeConstantsF.get("eschedular.tasks",""),",");
  for(int i=0; i < tasks.length; i++){
	  TimerTaskStatus status=new TimerTaskStatus();
	  status.setSleepTime(EbeeConstantsF.get("eschedular.sleeptime",null));
	  try{
		  BrisanoMainSch.getTimerInstance().startTimer(tasks[i],status);
	  }catch(Exception e){
		  BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,"MasterInit","contextInitialized",tasks[i]+" : "+e.getMessage(),e);
	  }
  }
}

public void contextDestroyed(ServletContextEvent sce) {
  for(int i=0; i < TIMERS.length; i++)
	  if(TIMERS[i]!=null) TIMERS[i].cancel();
  ConfirmMailScheduler.stopSchedulars();
  String[] tasks=GenUtil.strToArrayStr(EbeeConstantsF.get("eschedular.tasks",""),",");
  for(int i=0; i < tasks.length; i++)
	  BrisanoMainSch.getTimerInstance().stopTimer(tasks[i]);
}


}
